/*
 * Reads and writes trip documents that are linked to trip items through ZDOCUMENTRELATION rows,
 * and carries one document through lists and parcels. queryByVisit and loadForPoi select documents
 * with relation model type 14 for a visit or a POI under the trip's main role, returning
 * ZDOC_-aliased columns. loadForPoi also turns those rows into instances keyed "doc_<id>" that
 * point at the graphics directory. saveDocuments and saveDocumentsV2 store each JSON document with
 * a relation of type 15 or 16, then remove relations the array no longer lists. fromDto copies a
 * fetched Document; equals, hashCode and getId go by id.
 */
package app.poi2;

import android.content.Context;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import app.cursor.CursorReader;
import app.database.DatabaseAccessor;
import app.database.DatabaseHelper2;
import app.document.Document;
import app.document.DocumentRelation;
import app.document.TextDocument;
import app.database.GuideDataStore;
import app.guide.util.AppPaths;
import app.list.Identifiable;
import app.parcel.DocumentCreator;
import app.relation.DocumentRelationStore;
import app.util.AppUtils;
import binding.RunningState;
import com.velbevik.dao.model.container.travel.TravelItemType;
import com.velbevik.dao.model.container.travel.TravelRole;
import org.json.JSONArray;

import java.io.File;
import java.util.ArrayList;
import java.util.Objects;

public class TravelDocument extends Document implements Identifiable, Parcelable {
  /**
   * Built as "doc_" plus id by both loadForPoi and fromDto.
   */
  public String key;
  /**
   * Set only from fromDto's flag; loadForPoi leaves it false.
   */
  public boolean local;
  /** The file's size in bytes as the visit's document list gives it; -1 when unknown. */
  public int fileSize = -1;

  public TravelDocument() {
  }

  public TravelDocument(int unused) {
  }
  
  
  
  /**
   * The visit id goes straight into the SQL text. The WHERE conditions on ZDOCUMENTRELATION and
   * ZTI_MAINSCREENVISIT drop the rows that the left joins leave empty, so only rows with a type-14
   * relation under the main trip role come back. The caller owns the returned cursor and must
   * close it.
   */
  public static Cursor queryByVisit(final int visitId, DatabaseHelper2 m_dmbHelper) {
    String rawQuery = " SELECT  " + "ZDOCUMENT.ZIDMTRIP as ZDOC_ZIDMTRIP,ZDOCUMENT.ZFILE_NAME as ZDOC_ZFILE_NAME,ZDOCUMENT.ZURL as ZDOC_ZURL,ZDOCUMENT.ZURL_TMP as ZDOC_ZURL_TMP," +              "ZDOCUMENTRELATION.ZTRAVELID as ZDOC_ZTRAVELID " +              "FROM  " + "ZTI_TRIPROLE_RELATION " +               " left join ZVOYAGE ON ZVOYAGE.ZIDMTRIP=ZTI_TRIPROLE_RELATION.ZVOYAGEID " +               DatabaseAccessor.joinTripRoleRelation(TravelItemType.MAIN_SCREEN_VISIT) +               " left join ZTI_MAINSCREENVISIT ON ZTI_MAINSCREENVISIT.ZID = ZTI_RELATION.ZTRIPITEMID " +              " LEFT JOIN ZDOCUMENTRELATION on ZDOCUMENTRELATION.ZTRAVELID=ZTI_TRIPROLE_RELATION.ZVOYAGEID and ZDOCUMENTRELATION.ZMODELTYPE=14 AND ZDOCUMENTRELATION.ZPOIIDMTRIP = ZTI_MAINSCREENVISIT.ZPOIIDMTRIP " +              " AND ZDOCUMENTRELATION.ZPOIIDSHARE = ZTI_MAINSCREENVISIT.ZPOIIDSHARE " +              " left join ZDOCUMENT on ZDOCUMENTRELATION.ZDOCUMENTID=ZDOCUMENT.ZIDMTRIP " +              "WHERE  ZTI_TRIPROLE_RELATION.zismain=1  and ZDOCUMENTRELATION.ZTRIPROLEID=ZTI_TRIPROLE_RELATION.ZTRIPROLEID and ZTI_MAINSCREENVISIT.ZID=" + visitId;
    Cursor cursor = m_dmbHelper.rawQuery2(rawQuery, null);
    return cursor;
  }
  
  
  public static ArrayList loadForPoi(int poiIdMtrip, int poiIdShare, DatabaseHelper2 m_dmbHelper) {
    ArrayList<TravelDocument> models = new ArrayList<>();
    // The query is skipped when both ids are below 1; one id of 1 or more is enough to run it.
    if(poiIdMtrip < 1 && poiIdShare < 1) return models;
    // The WHERE test on ZDOCUMENTRELATION.ZTRIPROLEID drops rows with no matching relation, so
    // only type-14 relations for these POI ids under the main role remain, sorted by ascending
    // ZORDER.
    String q = " SELECT  " + "ZDOCUMENT.ZIDMTRIP as ZDOC_ZIDMTRIP,ZDOCUMENT.ZFILE_NAME as ZDOC_ZFILE_NAME,ZDOCUMENT.ZURL as ZDOC_ZURL,ZDOCUMENT.ZURL_TMP as ZDOC_ZURL_TMP," +              "ZDOCUMENTRELATION.ZTRAVELID as ZDOC_ZTRAVELID " +              "FROM  " + "ZTI_TRIPROLE_RELATION " +               " LEFT JOIN ZDOCUMENTRELATION on ZDOCUMENTRELATION.ZTRAVELID=ZTI_TRIPROLE_RELATION.ZVOYAGEID " +              "and ZDOCUMENTRELATION.ZPOIIDMTRIP=" + poiIdMtrip + " and ZDOCUMENTRELATION.ZPOIIDSHARE=" + poiIdShare + " and ZDOCUMENTRELATION.ZMODELTYPE=14 " +              "LEFT JOIN ZDOCUMENT on ZDOCUMENTRELATION.ZDOCUMENTID=ZDOCUMENT.ZIDMTRIP " +              " " +              "WHERE  ZTI_TRIPROLE_RELATION.zismain=1  and ZDOCUMENTRELATION.ZTRIPROLEID=ZTI_TRIPROLE_RELATION.ZTRIPROLEID order by  " +              "ZDOCUMENT.ZORDER asc ";
    try(Cursor cursor = m_dmbHelper.rawQuery2(q, null)) {
      // Read once before the loop, and shared as localPath by every document built.
      String localPath = AppPaths.getInstance(m_dmbHelper.context).getGraphicsDir();
      while(cursor != null && cursor.moveToNext()) {
        TravelDocument doc = new TravelDocument();
        doc.id = CursorReader.getInt("ZDOC_ZIDMTRIP", cursor);
        doc.fileName = CursorReader.getString("ZDOC_ZFILE_NAME", cursor);
        doc.url = CursorReader.getString("ZDOC_ZURL", cursor);
        doc.presignedUrl = CursorReader.getString("ZDOC_ZURL_TMP", cursor);
        doc.tripId = CursorReader.getInt("ZDOC_ZTRAVELID", cursor);
        doc.localPath = localPath;
        doc.key = "doc_" + doc.id;
        models.add(doc);
      }
    } catch (Throwable ignore) {
      //ignore
    }
    return models;
  }

  
  
  /**
   * The loop ends early once tripRunning stops, and a failing element only skips that element.
   */
  public static void saveDocuments(int mtripId, TravelRole visitRole, JSONArray m_MediaArray, RunningState tripRunning, Context ctxt1) {
    ArrayList<Integer> idList = new ArrayList<>();
    for(int o = 0; m_MediaArray != null && o < m_MediaArray.length() && tripRunning.isRunning(); o++) {
      String mediaJson = "";
      try {
        mediaJson = m_MediaArray.optString(o);
        Document document = GuideDataStore.mapper.readValue(mediaJson, Document.class);
        document.tripId = mtripId;
        document.order = o;
        String localPath = AppPaths.getInstance(ctxt1).getGraphicsDir();
        final int docId = document.id;
        // The id is recorded before the save, so a document whose save or relation insert fails
        // still counts as listed during the cleanup below.
        idList.add(docId);
        String fileName = "doc_" + docId;
        String localFile = localPath + "/" + fileName;
        File tmp = new File(localFile);
        // Status is 10 when graphicsDir/doc_<id> exists, else 1; for example, id 42 checks for a
        // file named doc_42.
        document.downloadStatus = tmp.exists() ? 10 : 1;
        GuideDataStore.getInstance(ctxt1).saveOptionally(document, false);
        DocumentRelation relation = new DocumentRelation();
        relation.travelId = mtripId;
        relation.documentId = docId;
        // With -1 for both POI ids and model type 15, these relations never match loadForPoi's
        // type-14 query.
        relation.poiIdMtrip = -1;
        relation.poiIdShare = -1;
        relation.modelType = 15;
        relation.tripRoleId = visitRole.getId();
        GuideDataStore.getInstance(ctxt1).insertRecord(relation);
      } catch (Exception ignore) {
        //ignore
      }
    }
    // An empty or null array removes every type 15 relation for this trip and role. Otherwise, if
    // the trip is still running, only relations whose document id is not in idList are removed.
    if(AppUtils.isEmptyJsonArray(m_MediaArray)) {
      DocumentRelationStore.deleteDocumentRelations(mtripId, 15, visitRole, DatabaseHelper2.getInstance(ctxt1));
    } else if(tripRunning.isRunning()) {
      // For ids [3, 8], the type-15 relations of this trip and role whose document id is neither 3
      // nor 8 are deleted. If the loop ended because the trip stopped running, nothing is deleted,
      // so a partial idList cannot remove relations that are still listed.
      DocumentRelationStore.deleteDocumentRelationsExcept(mtripId, 15, AppUtils.joinQuoted(idList), visitRole, DatabaseHelper2.getInstance(ctxt1));
    }
  }



  /**
   * Runs the same flow as saveDocuments, but maps each element to TextDocument, checks the file
   * name doc_2_<id> and uses relation model type 16. Text documents therefore keep files and
   * relations separate from file documents with the same id.
   */
  public static void saveDocumentsV2(int mtripId, TravelRole visitRole, JSONArray m_MediaArray, RunningState tripRunning, Context ctxt1) {
    ArrayList<Integer> idList = new ArrayList<>();
    for(int o = 0; m_MediaArray != null && o < m_MediaArray.length() && tripRunning.isRunning(); o++) {
      String mediaJson = "";
      try {
        mediaJson = m_MediaArray.optString(o);
        TextDocument document = GuideDataStore.mapper.readValue(mediaJson, TextDocument.class);
        document.tripId = mtripId;
        String localPath = AppPaths.getInstance(ctxt1).getGraphicsDir();
        final int docId = document.id;
        idList.add(docId);
        String fileName = "doc_2_" + docId;
        String localFile = localPath + "/" + fileName;
        document.order = o;
        File tmp = new File(localFile);
        document.downloadStatus = tmp.exists() ? 10 : 1;
        GuideDataStore.getInstance(ctxt1).saveOptionally(document, false);
        DocumentRelation relation = new DocumentRelation();
        relation.travelId = mtripId;
        relation.documentId = docId;
        relation.poiIdMtrip = -1;
        relation.poiIdShare = -1;
        relation.modelType = 16;
        relation.tripRoleId = visitRole.getId();
        GuideDataStore.getInstance(ctxt1).insertRecord(relation);
      } catch (Exception ignore) {
        //ignore
      }
    }
    // Runs the same cleanup as saveDocuments, limited to type-16 relations.
    if(AppUtils.isEmptyJsonArray(m_MediaArray)) {
      DocumentRelationStore.deleteDocumentRelations(mtripId, 16, visitRole, DatabaseHelper2.getInstance(ctxt1));
    } else if(tripRunning.isRunning()) {
      DocumentRelationStore.deleteDocumentRelationsExcept(mtripId, 16, AppUtils.joinQuoted(idList), visitRole, DatabaseHelper2.getInstance(ctxt1));
    }
  }



  /**
   * url takes the source's presignedUrl. presignedUrl, description, order and downloadStatus stay
   * unset, fileSize stays -1, and b becomes local.
   */
  public static TravelDocument fromDto(boolean b, Document m_doc, String localPath) {
    final int id = m_doc.id;
    final String presignedUrl = m_doc.presignedUrl;
    TravelDocument doc = new TravelDocument();
    doc.id = id;
    doc.fileName = m_doc.fileName;
    doc.key = "doc_" + id;
    doc.localPath = localPath;
    doc.url = presignedUrl;
    doc.tripId = m_doc.tripId;
    doc.creatorId = m_doc.creatorId;
    doc.local = b;
    return doc;
  }

  
  
  
  @Override
  public final boolean areContentsTheSame(Object o) {
    Class<?> c1 = this.getClass(), c2 = o.getClass();
    if(c1 != c2) return false;
    TravelDocument that = (TravelDocument) o;
    // presignedUrl, order, downloadStatus and fileSize are left out, so a change to only those
    // does not count as a content change. o must be non-null.
    return id == that.id && tripId == that.tripId && local == that.local && creatorId == that.creatorId && Objects.equals(fileName, that.fileName) && Objects.equals(key, that.key) && Objects.equals(localPath, that.localPath) && Objects.equals(url, that.url) && Objects.equals(description, that.description);
  }
  
  
  public static final Parcelable.Creator<TravelDocument> CREATOR = new DocumentCreator(26);
  
  
  @Override
  public final int describeContents() {
    return 0;
  }
  
  @Override
  public final void writeToParcel(Parcel dest, int flags) {
    // Writes twelve values in a fixed order, and the reader must take them back in that same order
    // and with the same types. fileSize is not written, so it does not survive a parcel.
    dest.writeString(key);
    dest.writeInt(id);
    dest.writeString(fileName);
    dest.writeString(url);
    dest.writeInt(creatorId);
    dest.writeString(description);
    dest.writeString(presignedUrl);
    dest.writeString(localPath);
    dest.writeInt(tripId);
    dest.writeInt(order);
    dest.writeInt(downloadStatus);
    // The boolean is written as an int, 1 or 0.
    dest.writeInt(local ? 1 : 0);
  }


  @Override
  public final boolean equals(Object obj) {
    // Matches any TravelDocument, subclasses included, by id alone, in line with hashCode and
    // getId.
    if(obj instanceof TravelDocument) {
      return ((TravelDocument) obj).id == id;
    }
    return false;
  }
  
  @Override
  public final int getId() {
    return id;
  }
  
  @Override
  public final int hashCode() {
    return Objects.hash(id);
  }
}
