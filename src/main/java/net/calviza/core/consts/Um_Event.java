/*
 * Event codes, each a public static String whose value equals its own field name. Codes nest by
 * two-digit pairs after the AC prefix: appending a pair makes a child of the code it extends. So
 * AC0102 is a child of AC01, and AC010201 is a child of AC0102. The fields are not final, so any
 * code can reassign them.
 */
package net.calviza.core.consts;

/*
 * MicroMessage
 * ||
 * ==  ActionFirst
 *   ||
 *   ==  ActionSecond
 *     ||
 *     ==  ActionThrid
 */
public class Um_Event {
    /*
     * 第一层事件编号(AC开头)
     */
    public static String AC01 = "AC01"; //朋友圈
    /**
     * Two pairs, so this is the first child of AC01.
     */
    public static String AC0101 = "AC0101";//游友圈入口
    public static String AC010101 = "AC010101";//游友圈-我-右上角
    public static String AC010102 = "AC010102";//游友圈-我-下拉
    public static String AC01010101 = "AC01010101";//游友圈-我-下拉-相机
    public static String AC0102 = "AC0102";//游友圈-游友-点击单条游友圈
    public static String AC010201 = "AC010201";//游友圈-游友-右上角-评论
    public static String AC010202 = "AC010202";//游友圈-游友-右上角-赞
    public static String AC01020201 = "AC01020201";//游友圈-游友-点击评论输入框
    public static String AC0102020101 = "AC0102020101";//游友圈-游友-点击评论-表情图标
    public static String AC010202010101 = "AC010202010101";//游友圈-游友-点击评论-分享图标
    public static String AC0201 = "AC0201";//我-右上角-允许游友加入
    public static String AC0202 = "AC0202";//我-右上角-不允许游友加入
    public static String AC0203 = "AC0203";//我-右上角-意见反馈
    public static String AC020301 = "AC020301";//我-右上角-意见反馈-/分享应用
    /**
     * AC0204 opens a branch that reaches seven pairs through AC020401 and AC02040104.
     */
    public static String AC0204 = "AC0204";//我-右上角-列表
    public static String AC020401 = "AC020401";//我-右上角-列表-想见
    public static String AC02040101 = "AC02040101";//我-右上角-列表-想见-左上角-搜索图标
    public static String AC02040102 = "AC02040102";//我-右上角-列表-想见-右上角-+图标【发条想见】
    public static String AC02040103 = "AC02040103";//我-右上角-列表-想见-右上角-排序图标
    public static String AC02040104 = "AC02040104";//我-右上角-列表-想见-点击想见
    public static String AC0204010401 = "AC0204010401";//我-右上角-列表-想见-点击想见-右上角-评论
    public static String AC0204010402 = "AC0204010402";//我-右上角-列表-想见-点击想见-右上角-分享(人脉图标)
    public static String AC020401040201 = "AC020401040201";//我-右上角-列表-想见-点击想见-右上角-分享(人脉图标)-微信
    public static String AC020401040202 = "AC020401040202";//我-右上角-列表-想见-点击想见-右上角-分享(人脉图标)-朋友圈
    /**
     * The longest code, seven pairs after AC; it extends AC020401040202 by the pair 01.
     */
    public static String AC02040104020201 = "AC02040104020201";//我-右上角-列表-想见-点击想见-右上角-分享(人脉图标)-朋友圈-完成
    public static String AC0205 = "AC0205";//我-搜索
    public static String AC020501 = "AC020501";//我-搜索-输入框
    public static String AC02050101 = "AC02050101";//我-搜索-取消
    /**
     * The ACS prefix still nests by digits: 0205010101 extends AC02050101 by one pair.
     */
    public static String ACS0205010101 = "ACS0205010101";//我-搜索-添加为游友
    public static String AC020502 = "AC020502";//我-搜索-点击某个用户-更多-操作
    public static String AC02050201 = "AC02050201";//我-搜索-点击某个用户-更多-取消备注
    public static String AC0301 = "AC0301";//我-行程点-想见-搜索
    public static String AC020503 = "AC020503";//我-游友信息-更多-操作
    /**
     * AC0206 and AC0401 to AC0403 carry no label, so only the digit nesting places them.
     */
    public static String AC0206 = "AC0206";
    public static String AC0401 = "AC0401";
    public static String AC0402 = "AC0402";
    public static String AC0403 = "AC0403";
    public static String AC0404 = "AC0404";//[我-设置-关于我们]
    public static String AC040401 = "AC040401";//[我-设置-关于我们-右下角-分享微信好友]
    public static String AC040402 = "AC040402";//[我-设置-关于我们-右下角-意见反馈]
    public static String AC040403 = "AC040403";//[我-设置-关于我们-右下角-游旅用户协议]
    public static String AC040404 = "AC040404";//[我-设置-关于我们-右下角-分享朋友圈]
    public static String ACS04040101 = "ACS04040101";//[我-设置-关于我们-右下角-分享朋友圈-完成]
    public static String AC0405 = "AC0405";//[我-设置-点击修改昵称]
    public static String AC040501 = "AC040501";//[我-设置-点击修改昵称-点击用户名]
    public static String AC04050101 = "AC04050101";//[我-设置-点击修改昵称-点击修改昵称-点击确定]
    public static String AC040502 = "AC040502";//[我-设置-推送消息欣赏-点击用户名]
    public static String AC04050201 = "AC04050201";//[我-设置-推送消息欣赏-点击用户名-点击举报]
    /**
     * Last code: three pairs under AC0405, a sibling of AC040501 and AC040502.
     */
    public static String AC040503 = "AC040503";//[我-设置-推送消息欣赏-点击用户名-点击关闭]
}
