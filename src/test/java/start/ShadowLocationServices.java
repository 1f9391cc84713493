package start;

import android.app.PendingIntent;
import android.content.Context;
import android.location.LocationManager;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.internal.ApiKey;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingClient;
import com.google.android.gms.location.GeofencingRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;
import org.robolectric.util.reflector.Static;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static org.robolectric.util.reflector.Reflector.reflector;

/**
 * The host's part: the device's Google Play services, which Robolectric has none of. Their location services keep
 * the geofences that an app registers, each fence with the intent that its transitions are sent to, until the app
 * removes it by its intent or its request id; their fused location's last position is the device's last GPS fix (the
 * client's other calls are the library's). Registered for every run in robolectric.properties.
 */
@Implements(LocationServices.class)
public class ShadowLocationServices {
    /** The registered fences by request id, each with the intent that its transitions are sent to. */
    public static final Map<String, PendingIntent> fences = new LinkedHashMap<>();

    @Implementation
    protected static GeofencingClient getGeofencingClient(Context context) {
        return new GeofencingClient() {
            @Override
            public Task<Void> addGeofences(GeofencingRequest request, PendingIntent intent) {
                for (Geofence fence : request.getGeofences()) {
                    fences.put(fence.getRequestId(), intent);
                }
                return Tasks.forResult(null);
            }

            @Override
            public Task<Void> removeGeofences(PendingIntent intent) {
                fences.values().removeIf(intent::equals);
                return Tasks.forResult(null);
            }

            @Override
            public Task<Void> removeGeofences(List<String> ids) {
                fences.keySet().removeAll(ids);
                return Tasks.forResult(null);
            }

            @Override
            public ApiKey<Api.ApiOptions.NoOptions> getApiKey() {
                return null;
            }
        };
    }

    @Implementation
    protected static FusedLocationProviderClient getFusedLocationProviderClient(Context context) {
        FusedLocationProviderClient client = reflector(Library.class).getFusedLocationProviderClient(context);
        LocationManager device = context.getSystemService(LocationManager.class);
        return (FusedLocationProviderClient) Proxy.newProxyInstance(FusedLocationProviderClient.class.getClassLoader(),
                new Class<?>[]{FusedLocationProviderClient.class}, (proxy, method, args) -> {
                    if ("getLastLocation".equals(method.getName()) && args == null) {
                        return Tasks.forResult(device.getLastKnownLocation(LocationManager.GPS_PROVIDER));
                    }
                    try {
                        return method.invoke(client, args);
                    } catch (InvocationTargetException e) {
                        throw e.getCause();
                    }
                });
    }

    @Resetter
    public static void reset() {
        fences.clear();
    }

    @ForType(LocationServices.class)
    interface Library {
        @Static
        @Direct
        FusedLocationProviderClient getFusedLocationProviderClient(Context context);
    }
}
