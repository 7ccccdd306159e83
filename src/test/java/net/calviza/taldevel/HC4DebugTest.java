package net.calviza.taldevel;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import net.calviza.taldevel.start.AppHost;
import net.calviza.taldevel.start.HostRunner;
import net.calviza.taldevel.user.ui.activity.MoreThemeAty;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(HostRunner.class)
public class HC4DebugTest {
    @Test
    public void debug() {
        AppHost host = new AppHost();
        host.open(MoreThemeAty.class);
        View v = host.run(3000).getWindow().getDecorView();
        for (View rv : Screens.all(v, R.id.rv)) {
            RecyclerView r = (RecyclerView) rv;
            System.out.println("RV " + r.getWidth() + "x" + r.getHeight() + " lm=" + r.getLayoutManager() + " ad=" + (r.getAdapter() == null ? -1 : r.getAdapter().getItemCount()) + " children=" + r.getChildCount() + " shown=" + r.isShown());
        }
        android.view.ViewGroup pg = (android.view.ViewGroup) Screens.all(v, R.id.pager).get(0).getParent();
        for (int i = 0; i < pg.getChildCount(); i++) System.out.println("SIB " + pg.getChildAt(i).getClass().getSimpleName() + " " + pg.getChildAt(i).getHeight());
        View x = Screens.all(v, R.id.rv).get(0);
        while (x != null) {
            System.out.println(x.getClass().getSimpleName() + " " + x.getWidth() + "x" + x.getHeight() + " lp=" + x.getLayoutParams().height + " " + (x.getLayoutParams() instanceof android.widget.LinearLayout.LayoutParams ? ((android.widget.LinearLayout.LayoutParams) x.getLayoutParams()).weight : -1) + " req=" + x.isLayoutRequested());
            x = x.getParent() instanceof View ? (View) x.getParent() : null;
        }
    }
}
