package net.calviza.taldevel.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One item an activity's sign-up form can ask for: its key (a form code such as 5744 for the
 * phone, or a made-up key for an item the author added), type (5755 fixed item, 5756 added item),
 * state (1: always asked, 2: may be left out) and title. Options are equal when their keys are, so
 * an option that went through a Bundle still matches its list entry.
 */
public class OptionsEntity implements Parcelable {
    private String key;
    private int type;
    private int state;
    private String name;

    public OptionsEntity(String key, int type, int state, String name) {
        this.key = key;
        this.type = type;
        this.state = state;
        this.name = name;
    }

    public String getKey() {
        return key;
    }

    public int getType() {
        return type;
    }

    public int getState() {
        return state;
    }

    public String getName() {
        return name;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof OptionsEntity)) {
            return false;
        }
        String other = ((OptionsEntity) o).key;
        return key == null ? other == null : key.equals(other);
    }

    @Override
    public int hashCode() {
        return key == null ? 0 : key.hashCode();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(key);
        dest.writeInt(type);
        dest.writeInt(state);
        dest.writeString(name);
    }

    public static final Parcelable.Creator<OptionsEntity> CREATOR = new Parcelable.Creator<OptionsEntity>() {
        @Override
        public OptionsEntity createFromParcel(Parcel source) {
            return new OptionsEntity(source.readString(), source.readInt(), source.readInt(), source.readString());
        }

        @Override
        public OptionsEntity[] newArray(int size) {
            return new OptionsEntity[size];
        }
    };
}
