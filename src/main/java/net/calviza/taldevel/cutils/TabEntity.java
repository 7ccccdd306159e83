package net.calviza.taldevel.cutils;

/**
 * One bottom tab: its title and the icons for its selected and unselected states. It is both the
 * library's tab entity, which CommonTabLayout takes, and this package's CustomTabEntity.
 */
public class TabEntity implements com.flyco.tablayout.listener.CustomTabEntity, CustomTabEntity {

    private final String title;
    private final int selectedIcon;
    private final int unSelectedIcon;

    public TabEntity(String title, int selectedIcon, int unSelectedIcon) {
        this.title = title;
        this.selectedIcon = selectedIcon;
        this.unSelectedIcon = unSelectedIcon;
    }

    @Override
    public String getTabTitle() {
        return title;
    }

    @Override
    public int getTabSelectedIcon() {
        return selectedIcon;
    }

    @Override
    public int getTabUnselectedIcon() {
        return unSelectedIcon;
    }
}
