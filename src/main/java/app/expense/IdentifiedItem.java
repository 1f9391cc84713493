/*
 * An id-keyed item such as a category or payment mode. Its equals and hashCode use only itemId,
 * while sameFields and areContentsTheSame also compare code, name, description and active.
 */
package app.expense;

import java.util.Objects;

import app.list.Identifiable;

public final class IdentifiedItem implements Identifiable
{
public final int itemId;
public String code;
public String name;
public String description;

public boolean active;


public IdentifiedItem(int f_Id)
{
itemId = f_Id;
}

public static boolean sameFields (final IdentifiedItem f_Category1, final IdentifiedItem f_Category2)
{
// The same reference or two nulls match, while exactly one null does not.
return f_Category1==f_Category2?true:((f_Category1==null&&f_Category2==null)
                                      ?true
                                      :!(f_Category1==null||f_Category2==null)
                                       &&(f_Category1.itemId== f_Category2.itemId 
                                        &&f_Category1.active== f_Category2.active
                                        &&Objects.equals(f_Category1.name       , f_Category2.name)
                                        &&Objects.equals(f_Category1.code       , f_Category2.code)
                                        &&Objects.equals(f_Category1.description, f_Category2.description)));
}

/* Identifiable */
@Override
public boolean areContentsTheSame(final Object f_Object)
{
// The argument must be non-null, because getClass is called on it. An object of another class
// gives false.
return (f_Object.getClass()==IdentifiedItem.class
        &&(itemId== (((IdentifiedItem)f_Object)).itemId 
        && active== (((IdentifiedItem)f_Object)).active
        && Objects.equals(name       , (((IdentifiedItem)f_Object)).name)
        && Objects.equals(code       , (((IdentifiedItem)f_Object)).code)
        && Objects.equals(description, (((IdentifiedItem)f_Object)).description)));
}

/* Identifiable */
@Override
public int getId()
{
return itemId;
}

@Override
public boolean equals(final Object f_Object)
{
// Items with the same itemId are equal even when their names or active flags differ.
return f_Object==null?false:f_Object.getClass()==IdentifiedItem.class&&itemId==(((IdentifiedItem)f_Object)).itemId;
}

@Override
public int hashCode()
{
return Objects.hash(itemId);
}
}
