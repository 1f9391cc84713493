package app.model4;

import android.os.Parcel;
import android.os.Parcelable;

import hb.g2_2;
import hb.w0_2;

import java.util.ArrayList;

import x4.f_2;
import x4.l_2;
import x4.m_2;
import x4.n_2;
import x4.o_2;
import x4.p_2;

import z4.i;
import z4.j_2;

/**
 * One creator serves many Parcelable types. type picks the class, and createFromParcel and
 * newArray must map each type to the same class.
 */
public final class ParcelCreator implements Parcelable.Creator {
    public final int type;

    public ParcelCreator(int i) {
        this.type = i;
    }

    /**
     * Each branch must read values in the exact order the matching class wrote them.
     */
    public final Object createFromParcel(Parcel parcel) {
        switch (this.type) {
            case 0:
                // Reads key, then imageFileName, as ChatMessage.writeToParcel writes them; every
                // other field comes back at its default.
                ChatMessage item = new ChatMessage();
                item.archived = false;
                item.key = parcel.readString();
                item.imageFileName = parcel.readString();
                return item;
            case 1:
                return new w4.b_2(parcel);
            case 2:
                return new w4.c_2(parcel);
            case 3:
                return new x4.a_2(parcel);
            case 4:
                return new x4.b_2(parcel);
            case 5:
                return new x4.c_2(parcel);
            case 6:
                return new x4.d_2(parcel);
            case 7:
                return new x4.e_2(parcel);
            case 8:
                return new f_2(parcel);
            case 9:
                return new l_2(parcel);
            case 10:
                return new m_2(parcel);
            case 11:
                return new n_2(parcel);
            case 12:
                String readString = parcel.readString();
                // getClass() throws NullPointerException when the parcel held a null string, which
                // rejects it here.
                readString.getClass();
                // Unlike the first string, this one may be null.
                String readString2 = parcel.readString();
                String[] strings = parcel.createStringArray();
                // Same early rejection for a null string array.
                strings.getClass();
                g2_2 values = w0_2.q(strings);
                return new o_2(readString, readString2, values);
            case 13:
                return new p_2(parcel);
            case 14:
                return new y4.a_2(parcel);
            case 15:
                ArrayList arrayList = new ArrayList();
                // List elements are resolved through the class loader of y4.b_2.
                parcel.readList(arrayList, y4.b_2.class.getClassLoader());
                return new y4.c_2(arrayList);
            case 16:
                // Read as two longs then an int, but passed to the constructor with the int first.
                long readLong = parcel.readLong();
                long readLong2 = parcel.readLong();
                int readInt = parcel.readInt();
                return new y4.b_2(readInt, readLong, readLong2);
            case 17:
                return new y4.d_2(parcel);
            case 18:
                return new z4.a_2(parcel);
            case 19:
                return new z4.e_2(parcel);
            case 20:
                // Reads nothing from the parcel.
                return new z4.f_2();
            case 21:
                return new i(parcel);
            // Any type outside 0 to 21 lands here and reads two longs.
            default:
                long readLong3 = parcel.readLong();
                long readLong4 = parcel.readLong();
                return new j_2(readLong3, readLong4);
        }
    }

    /**
     * Must follow the same type-to-class mapping as createFromParcel.
     */
    public final Object[] newArray(int i) {
        switch (this.type) {
            case 0:
                return new ChatMessage[i];
            case 1:
                return new w4.b_2[i];
            case 2:
                return new w4.c_2[i];
            case 3:
                return new x4.a_2[i];
            case 4:
                return new x4.b_2[i];
            case 5:
                return new x4.c_2[i];
            case 6:
                return new x4.d_2[i];
            case 7:
                return new x4.e_2[i];
            case 8:
                return new f_2[i];
            case 9:
                return new l_2[i];
            case 10:
                return new m_2[i];
            case 11:
                return new n_2[i];
            case 12:
                return new o_2[i];
            case 13:
                return new p_2[i];
            case 14:
                return new y4.a_2[i];
            case 15:
                return new y4.c_2[i];
            case 16:
                return new y4.b_2[i];
            case 17:
                return new y4.d_2[i];
            case 18:
                return new z4.a_2[i];
            case 19:
                return new z4.e_2[i];
            case 20:
                return new z4.f_2[i];
            case 21:
                return new z4.i[i];
            default:
                return new j_2[i];
        }
    }
}
