package net.calviza.taldevel.user.ui.fragment;

import net.calviza.taldevel.cutils.easemob.ui.ConversationListFragment;

/**
 * 消息Fragment
 */
public class MessageFrg extends ConversationListFragment {

}
