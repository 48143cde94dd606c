/*
 * Holds a list entry's type code, name and size and parcels them. Comparators sort entries by type
 * or by name in either direction.
 */
package com.obvalor.amp2.amplayer.ConstantNameValue;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Comparator;

public class ListData implements Parcelable{
    String name;
    int type;
    long size;
    public ListData(int type, String name, long size) {
        this.type = type;
        this.name = name;
        this.size = size;
    }
    public int getType(){
        return type;
    }
    public String getName(){
        return name;
    }
    public long getSize(){
        return size;
    }

    /**
     * Orders entries by type code ascending, so type 1 comes before type 3.
     */
    public static Comparator<ListData> FileTypeComparator = new Comparator<ListData>() {
        public int compare(ListData l1, ListData l2) {
            Integer int_l1 = l1.getType();
            Integer int_l2 = l2.getType();

            return int_l1.compareTo(int_l2);
        }
    };

    /**
     * String.compareTo orders by character code, so "Zeta" sorts before "alpha". A null name
     * throws NullPointerException.
     */
    public static Comparator<ListData> FileNameComparatorAsc = new Comparator<ListData>() {
        public int compare(ListData l1, ListData l2) {
            String n1 = l1.getName();
            String n2 = l2.getName();

            return n1.compareTo(n2);
        }
    }; // case sensitive
    /**
     * Swaps the operands of the ascending comparison, which gives the reverse order.
     */
    public static Comparator<ListData> FileNameComparatorDesc = new Comparator<ListData>() {
        public int compare(ListData l1, ListData l2) {
            String n1 = l1.getName();
            String n2 = l2.getName();

            return n2.compareTo(n1);
        }
    }; // case sensitive

    /**
     * Returns the difference of the type codes: an entry of type 1 compared with one of type 3
     * gives -2, and a negative result means this entry sorts first.
     */
    public int compareTo(ListData l2) {
        int compared = l2.getType();
        return type - compared;
    }

    /**
     * Reads type, name and size in the order writeToParcel writes them; that order is the only
     * thing tying the two together.
     */
    protected ListData(Parcel in) {
        type = in.readInt();
        name = in.readString();
        size = in.readLong();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        dest.writeString(name);
        dest.writeLong(size);
    }

    public static final Creator<ListData> CREATOR = new Creator<ListData>() {
        @Override
        public ListData createFromParcel(Parcel in) {
            return new ListData(in);
        }

        @Override
        public ListData[] newArray(int size) {
            return new ListData[size];
        }
    };
}
