/*
 * An activity subclass of BaseActivity that adds no behaviour of its own.
 */
package net.calviza.taldevel.activities;

public class ActivityPage extends BaseActivity {
}
