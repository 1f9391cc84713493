/*
 * Keeps one shared S3 client and transfer utility in static fields. getS3Client builds or swaps
 * the client, and getTransferUtility wraps whichever client is current. uploadFile uses the client
 * to skip keys already in the bucket or to put a file with its length and MD5 set.
 */
package app.util;

import android.content.Context;

import com.amazonaws.auth.AnonymousAWSCredentials;
import com.amazonaws.auth.CognitoCachingCredentialsProvider;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferNetworkLossHandler;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferUtility;
import com.amazonaws.regions.Region;
import com.amazonaws.services.s3.AmazonS3Client;
import com.amazonaws.services.s3.S3ClientOptions;
import com.amazonaws.services.s3.model.CannedAccessControlList;
import com.amazonaws.services.s3.model.ObjectMetadata;
import com.amazonaws.services.s3.model.PutObjectRequest;
import com.amazonaws.services.s3.model.PutObjectResult;
import com.amazonaws.util.Md5Utils;
import com.ceag.app.R;

import app.constants.AppDefaults;

import java.io.File;
import java.util.Base64;

public abstract class S3Uploader {

    public static CognitoCachingCredentialsProvider credentialsProvider;
    public static AmazonS3Client S3_CLIENT;
    public static TransferUtility transferUtility;
    /** The setting "app.server" that S3_CLIENT was made for; null for the first commit's client. */
    public static String server;

    public static AmazonS3Client getS3Client(final Context context) {

        // The setting "app.server" points the store at that server: anonymous, path-style (/BUCKET/KEY).
        final String setting = System.getProperty("app.server", "");
        // A new non-empty setting swaps in an anonymous client and clears transferUtility, so the
        // next getTransferUtility wraps the new client. The same setting again reuses the client:
        // setting A then A keeps one client, and a later setting B builds another.
        if (!setting.isEmpty() && !setting.equals(server)) {
            S3_CLIENT = new AmazonS3Client(new AnonymousAWSCredentials(), Region.getRegion(AppDefaults.region));
            S3_CLIENT.setEndpoint(setting);
            S3_CLIENT.setS3ClientOptions(S3ClientOptions.builder().setPathStyleAccess(true).build());
            server = setting;
            transferUtility = null;
        }

        // Without a setting, the Cognito-backed client is built only once; if a setting client
        // already exists, it stays in use even after the setting becomes empty.
        if (S3_CLIENT == null) {

            final Context appContext = context.getApplicationContext();

            // The provider is made once, with a pool id read through AppUtils.decryptStrings from
            // three string resources, and is kept across clients.
            if (credentialsProvider == null) {
                final String poolId = AppUtils.decryptStrings(R.string.s_id_po_sk, R.string.s_id_po_em, R.string.s_id_po_ss, appContext);
                credentialsProvider = new CognitoCachingCredentialsProvider(
                        appContext,
                        poolId,
                        AppDefaults.region
                );
            }

            final Region region = Region.getRegion(AppDefaults.region);
            S3_CLIENT = new AmazonS3Client(credentialsProvider, region);
        }

        return S3_CLIENT;
    }

    public static TransferUtility getTransferUtility(final Context context) {

        final AmazonS3Client client = getS3Client(context.getApplicationContext());
        if (transferUtility == null) {
            // Creates the network-loss handler before the first TransferUtility is built; the
            // utility is reused until getS3Client clears it.
            TransferNetworkLossHandler.getInstance(context);
            transferUtility = TransferUtility.builder()
                    .s3Client(client)
                    .context(context)
                    .build();
        }

        return transferUtility;
    }

    public static boolean uploadFile(
            final String objectId,
            final File oldFile,
            final CannedAccessControlList accessControlList,
            final Context context
    ) {

        boolean objectExist = false;

        try {
            // Any failure of the existence check counts as absent, so the upload is still
            // attempted.
            objectExist = getS3Client(context).doesObjectExist("shard1.cdn.example", objectId);
        } catch (Exception ignored) {
        }

        if (objectExist) {
            // An existing key returns true without comparing contents.
            return true;
        }

        final ObjectMetadata metadata = new ObjectMetadata();

        boolean result = false;

        try {

            metadata.setContentLength(oldFile.length());

            byte[] md5 = Md5Utils.computeMD5Hash(oldFile);

            // Content-MD5 must be the Base64 form of the raw digest; S3 rejects the put if the
            // received bytes do not hash to it.
            metadata.setContentMD5(Base64.getEncoder().encodeToString(md5));

            final PutObjectRequest objectRequest = new PutObjectRequest(
                    "shard1.cdn.example",
                    objectId,
                    oldFile
            ).withMetadata(metadata);

            if (accessControlList != null) {
                objectRequest.setCannedAcl(accessControlList);
            }

            PutObjectResult putObjectResult = getS3Client(context).putObject(objectRequest);

            // Any exception, including a failed MD5 read or a rejected put, leaves result false.
            if (putObjectResult != null) {
                result = true;
            }

        } catch (Exception ignored) {
        }

        return result;
    }
}
