/*
 * Lazily built singleton that splits the single-chat and group-chat menu arrays into pages of
 * PAGE_SIZE entries. Both page lists are built once in the constructor. Every call then returns
 * the same list objects.
 */
package net.calviza.taldevel.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 菜单栏的分页
 */
public class PanelTools {

	public static final int PAGE_SIZE = 8;// 每个界面8个数据

	private static PanelTools panelTools;
	private List<List<ChatPanel>> singlePanel = null;
	private List<List<ChatPanel>> groupPanel = null;

	private PanelTools() {
		initSiglePanel();
		initGroupPanel();
	}

	public static PanelTools getInstance() {
		if (panelTools == null)
			panelTools = new PanelTools();
		return panelTools;
	}

	private void initSiglePanel() {
		if (singlePanel == null) {
			singlePanel = new ArrayList<List<ChatPanel>>();
			// Page count rounds up: 8 entries give 8 / 8.0 = 1.0, so 1 page, while 9 entries give
			// 1.125, so 2 pages.
			int temp = (int) Math.ceil((double) (SinglePanel.DATA.length / (double) PAGE_SIZE));
			for (int i = 0; i < temp; i++) {
				singlePanel.add(getPageData(SinglePanel.DATA, i, PAGE_SIZE));
			}
		}
	}

	private void initGroupPanel() {
		if (groupPanel == null) {
			groupPanel = new ArrayList<List<ChatPanel>>();
			int temp = (int) Math.ceil((double) (GroupPanel.DATA.length / (double) PAGE_SIZE));
			for (int i = 0; i < temp; i++) {
				groupPanel.add(getPageData(GroupPanel.DATA, i, PAGE_SIZE));
			}
		}
	}

	private static List<ChatPanel> getPageData(ChatPanel[] DATA, int pageIndex, int pageSize) {
		int arrSize = DATA.length;
		int from = pageIndex * pageSize;
		// The last page stops at the array end: with 9 entries, page 1 takes indexes 8 to 9 and
		// holds a single item.
		int to = from + pageSize > arrSize ? arrSize : from + pageSize;
		List<ChatPanel> list = new ArrayList<ChatPanel>();
		for (int i = from; i < to; i++) {
			list.add(DATA[i]);
		}
		return list;
	}

	public List<List<ChatPanel>> getSinglePanel() {
		return singlePanel;
	}

	public List<List<ChatPanel>> getGroupPanel() {
		return groupPanel;
	}

}
