package net.calviza.taldevel.bean;

/**
 * One button of the chat's "more" panel: an action id, the session type it belongs to (1302
 * single, 1303 group), its icon resource, its visibility (View.VISIBLE, or View.INVISIBLE for a
 * cell that only fills the grid) and its label.
 */
public class ChatPanel {
    private int id;
    private int type;
    private int icon;
    private int visibility;
    private String name;

    public static ChatPanel build(int id, int type, int icon, int visibility, String name) {
        ChatPanel panel = new ChatPanel();
        panel.id = id;
        panel.type = type;
        panel.icon = icon;
        panel.visibility = visibility;
        panel.name = name;
        return panel;
    }

    public int getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    public int getIcon() {
        return icon;
    }

    public int getVisibility() {
        return visibility;
    }

    public String getName() {
        return name;
    }
}
