/*
 * Splits the single-chat and group-chat panel arrays into pages and keeps them in one lazily
 * created shared instance. The constructor builds both page lists once: each init method works out
 * the page count and fills each page through getPageData. The getters then return those same lists
 * on every call.
 */
package net.calviza.chat.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * panel工具类
 */
public class PanelTools {
    public static final int PAGE_SIZE = 8;

    private List<List<ChatPanel>> singlePanel = null;
    private List<List<ChatPanel>> groupPanel = null;

    private static PanelTools panelTools;

    public static PanelTools getInstance() {
        if (panelTools == null) {
            panelTools = new PanelTools();
        }
        return panelTools;
    }

    private PanelTools() {
        initSiglePanel();
        initGroupPanel();
    }

    private void initSiglePanel() {
        if (singlePanel == null) {
            singlePanel = new ArrayList<>();
            // Adding 0.0 makes the division floating, so ceil rounds a partial page up: 5 entries
            // / 8.0 = 0.625, which gives 1 page, and an empty array gives 0 pages.
            int panelPageCount = (int) Math.ceil(SinglePanel.DATA.length / (PAGE_SIZE + 0.0));
            for (int i = 0; i < panelPageCount; i++) {
                singlePanel.add(getPageData(SinglePanel.DATA, i, PAGE_SIZE));
            }
        }
    }

    private void initGroupPanel() {
        if (groupPanel == null) {
            groupPanel = new ArrayList<>();
            int panelPageCount = (int) Math.ceil(GroupPanel.DATA.length / (PAGE_SIZE + 0.0));
            for (int i = 0; i < panelPageCount; i++) {
                groupPanel.add(getPageData(GroupPanel.DATA, i, PAGE_SIZE));
            }
        }
    }

    private static List<ChatPanel> getPageData(ChatPanel[] source, int pageIndex, int pageSize) {
        int start = pageIndex * pageSize;
        int end = start + pageSize;
        // Clamps the last page to the array end: page 0 of 5 entries runs from 0 to min(8, 5) = 5.
        end = end > source.length ? source.length : end;
        List<ChatPanel> pageData = new ArrayList<ChatPanel>();
        for (int i = start; i < end; i++) {
            pageData.add(source[i]);
        }
        return pageData;
    }

    public List<List<ChatPanel>> getSinglePanel() {
        return singlePanel;
    }

    public List<List<ChatPanel>> getGroupPanel() {
        return groupPanel;
    }
}
