// Stand-in for the XG push SDK, which can't be had here: a pass-through message; none arrive here.
package com.tencent.android.tpush;

public class XGPushTextMessage {
}
