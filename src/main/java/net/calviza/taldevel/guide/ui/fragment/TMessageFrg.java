/*
 * Subclasses ConversationListFragment unchanged, giving it its own type in this package.
 */
package net.calviza.taldevel.guide.ui.fragment;

import net.calviza.taldevel.cutils.easemob.ui.ConversationListFragment;

public class TMessageFrg extends ConversationListFragment {
}
