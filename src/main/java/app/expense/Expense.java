/*
 * Holds one trip expense, built from a server JSON record by the constructor or left empty by the
 * no-argument constructor and then filled through its public fields. toJson writes the fields back
 * under the keys the constructor reads, except that the receipt URL goes out as "receipt".
 * Equality and hashing use only the trip, owner, server and local ids, the sort order and the
 * deleted and dirty flags. Two expenses that differ only in amount, vendor or note are therefore
 * equal.
 */
package app.expense;

import app.poi2.Currency2;

import java.time.LocalDate;
import java.time.OffsetDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.Objects;

import org.json.JSONObject;

import app.support2.AppUtils2;
import app.util.AppUtils;

public final class Expense
{

public boolean       deleted = false;
public boolean       dirty;
public int           serverId;
public double        amount;
public String        vendor;
public String        receiptName; 
public String        receiptUrl;
public String        note;
public String        uuid;
public String        localId;
public OffsetDateTime date;
public OffsetDateTime updatedAt;

public Currency2 currency;

public IdentifiedItem category;
public IdentifiedItem paymentMode;

public int           voyageId;
public int           ownerId;
public int           sortOrder;

public Expense(int f_TripId, int f_OwnerId, final JSONObject f_Item)
{
voyageId = f_TripId;
ownerId  = f_OwnerId;
serverId      = AppUtils.optIntFromJson (-1, "id", f_Item);
// optDouble yields NaN when "amount" is missing or not numeric, and toJson then leaves the amount
// out.
amount        = f_Item.optDouble                             ("amount");
int m_CurrencyId = AppUtils.optIntFromJson (-1, "currency_id", f_Item);
// Only the currency id is kept, stored in the tripId field, which toJson sends back as
// currency_id.
Currency2 m_Currency = new Currency2(0);
          m_Currency .selected =  false;
          m_Currency .tripId   =  m_CurrencyId;
currency = m_Currency;

note          = AppUtils.nullToDefault(f_Item.optString("note")            ,"");
receiptUrl    = AppUtils.nullToDefault(f_Item.optString("presigned_url")     ,"");
receiptName   = AppUtils.nullToDefault(f_Item.optString("receipt_name")      ,"");
vendor        = AppUtils.nullToDefault(f_Item.optString("vendor")            ,"");

// A missing category id becomes 0 here through plain optInt.
int m_ObjectId  = f_Item.optInt("voyage_expense_category_id");
IdentifiedItem m_Category = new IdentifiedItem (m_ObjectId);
category = m_Category;

m_ObjectId = AppUtils.optIntFromJson (-1, "voyage_expense_payment_mode_id", f_Item);
IdentifiedItem m_PaymentMode = new IdentifiedItem (m_ObjectId);
paymentMode = m_PaymentMode;

// The date-only text becomes midnight UTC. A missing "date" gives an empty string, which
// LocalDate.parse rejects with an exception, so the constructor fails.
date = LocalDate.parse(f_Item.optString("date")).atStartOfDay().atOffset(ZoneOffset.UTC);

updatedAt   = AppUtils2.parseOffsetDateTime(f_Item.optString("updated_at"));

localId       = AppUtils.nullToDefault(f_Item.optString("id_local")    ,"");
}

public Expense()
{
}

public JSONObject toJson(final DateTimeFormatter f_DateTimeFormatter)
{
final String NOTE_JSON = "note";
final JSONObject m_Result = new JSONObject();

// If an exception is thrown partway through, the returned object keeps the keys already added.
try
{
if (!Double.isNaN(amount))
   m_Result.put("amount", amount);
if (currency !=null)
   m_Result.put("currency_id", currency.tripId);
if(!AppUtils.isBlank(note)) 
   m_Result.put(NOTE_JSON, note);
if(!AppUtils.isBlank(receiptUrl)) 
   m_Result.put("receipt", receiptUrl);
if(!AppUtils.isBlank(receiptName)) 
   m_Result.put("receipt_name", receiptName);
if(!AppUtils.isBlank(vendor)) 
   m_Result.put("vendor", vendor);
if(category != null) 
   m_Result.put("voyage_expense_category_id", category.itemId);
if(paymentMode!= null) 
   m_Result.put("voyage_expense_payment_mode_id", paymentMode.itemId);
// id_local is written without a blank check, unlike the string fields above.
m_Result.put("id_local", localId);

if(date!= null) 
   m_Result.put("date", date.format(f_DateTimeFormatter));
}
catch (final Exception e) 
{
}
return m_Result;
}

@Override
public boolean equals(final Object f_Object)
{
return f_Object==null?false:f_Object==this||(f_Object.getClass()==Expense.class
       &&
           voyageId        == (((Expense)f_Object)).voyageId
        && ownerId         == (((Expense)f_Object)).ownerId
        && deleted         == (((Expense)f_Object)).deleted
        && sortOrder       == (((Expense)f_Object)).sortOrder
        && serverId        == (((Expense)f_Object)).serverId
        && dirty           == (((Expense)f_Object)).dirty
        && Objects.equals(localId, (((Expense)f_Object)).localId));
}

@Override
public int hashCode()
{
// Hashes exactly the fields that equals compares, so equal expenses share a hash code.
return Objects.hash(localId,
                    voyageId, ownerId, deleted, sortOrder, serverId, dirty);

}

}
