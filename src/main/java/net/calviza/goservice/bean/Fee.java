package net.calviza.goservice.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A fee item a service may include (id, name and icon). Two fees are the same when their ids are
 * equal, so a fee handed over between screens matches the server's item of the same id.
 */
public class Fee implements Parcelable {
    private final int id;
    private final String name;
    private final String icon;

    public Fee(int id, String name) {
        this(id, name, null);
    }

    public Fee(int id, String name, String icon) {
        this.id = id;
        this.name = name;
        this.icon = icon;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Fee && ((Fee) o).id == id;
    }

    @Override
    public int hashCode() {
        return id;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeString(icon);
    }

    public static final Creator<Fee> CREATOR = new Creator<Fee>() {
        @Override
        public Fee createFromParcel(Parcel in) {
            return new Fee(in.readInt(), in.readString(), in.readString());
        }

        @Override
        public Fee[] newArray(int size) {
            return new Fee[size];
        }
    };
}
