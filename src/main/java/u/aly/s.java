/*
 * Assembles the pieces an analytics reporter needs from an Android Context. Queued q items and a
 * single pending ao are guarded by the object lock. a(bp) drains them into the reporter, then
 * pushes app, device, network and other info blocks in a fixed order. The app, device and network
 * blocks are built once and cached, so later calls return the same objects. The other blocks are
 * fetched on every call. b() counts what still awaits the next a(bp).
 */
package u.aly;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.umeng.analytics.AnalyticsConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class s {

    /**
     * Guarded by this. a(bp) empties it after handing each item the reporter and appkey.
     */
    private List<q> pendingItems = new ArrayList<q>();

    /**
     * A single slot, so a second a(ao) before delivery replaces the earlier value.
     */
    private ao pendingData = null;

    private aq appInfo = null;

    private at deviceInfo = null;

    private bh networkInfo = null;

    private Context context = null;

    public s(Context context) {
        this.context = context;
    }

    /**
     * Called only from c() right after appInfo is created. Any exception, for example from
     * parseInt, skips the remaining setters, but the partly filled object stays cached.
     */
    private void collectAppInfo(Context ctx) {
        try {
            appInfo.a(AnalyticsConfig.getAppkey(ctx));
            appInfo.e(AnalyticsConfig.getChannel(ctx));
            // Wrapper type and version are copied only when both are set.
            if (AnalyticsConfig.mWrapperType != null && AnalyticsConfig.mWrapperVersion != null) {
                appInfo.f(AnalyticsConfig.mWrapperType);
                appInfo.g(AnalyticsConfig.mWrapperVersion);
            }
            appInfo.c(bs.u(ctx));
            appInfo.a(bm.ANDROID);
            appInfo.d("5.6.1");
            appInfo.b(bs.d(ctx));
            appInfo.a(Integer.parseInt(bs.c(ctx)));
            appInfo.c(AnalyticsConfig.mVerticalType);
            appInfo.d(AnalyticsConfig.getSDKVersion());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void collectDeviceInfo(Context ctx) {
        try {
            deviceInfo.f(bs.a());
            deviceInfo.a(bs.f(ctx));
            deviceInfo.b(bs.g(ctx));
            deviceInfo.c(bs.p(ctx));
            deviceInfo.e(Build.MODEL);
            deviceInfo.g("Android");
            deviceInfo.h(Build.VERSION.RELEASE);
            int[] resolution = bs.r(ctx);
            if (resolution != null) {
                // Passes the second array element first, so the order is swapped relative to the
                // array from bs.r.
                deviceInfo.a(new bk(resolution[1], resolution[0]));
            }
            if (AnalyticsConfig.GPU_RENDERER != null && AnalyticsConfig.GPU_VENDER != null) {
            }
            deviceInfo.i(Build.BOARD);
            deviceInfo.j(Build.BRAND);
            deviceInfo.a(Build.TIME);
            deviceInfo.k(Build.MANUFACTURER);
            deviceInfo.l(Build.ID);
            deviceInfo.m(Build.DEVICE);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void collectNetworkInfo(Context ctx) {
        try {
            // The access type is chosen by an exact label match, and any other label maps to
            // unknown. The carrier text is set only when the second element is non-empty. A short
            // or null array throws, the catch prints the error, and the remaining fields stay
            // unset.
            String[] infos = bs.j(ctx);
            if ("Wi-Fi".equals(infos[0])) {
                networkInfo.a(an.ACCESS_TYPE_WIFI);
            } else if ("2G/3G".equals(infos[0])) {
                networkInfo.a(an.ACCESS_TYPE_2G_3G);
            } else {
                networkInfo.a(an.ACCESS_TYPE_UNKNOWN);
            }
            if (!"".equals(infos[1])) {
                networkInfo.e(infos[1]);
            }

            networkInfo.c(bs.s(ctx));

            String[] operatorInfos = bs.n(ctx);
            networkInfo.b(operatorInfos[0]);
            networkInfo.a(operatorInfos[1]);
            networkInfo.a(bs.m(ctx));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public Context a() {
        return this.context;
    }

    /**
     * Replaces any undelivered value.
     */
    public synchronized void a(ao data) {
        this.pendingData = data;
    }

    public void a(bp reporter) {

        // Without an appkey, nothing is sent and queued data stays for a later call.
        final String appkey = z.g(this.context);
        if (null == appkey) {
            return;
        }

        synchronized (this) {
            if (null != this.pendingData) {
                // When the aa check fails, pendingData remains for the next call, while queued
                // items are still drained.
                if (new aa(this.context).f()) {
                    reporter.a(pendingData);
                    this.pendingData = null;
                }
            }
            for (final q item : pendingItems) {
                item.a(reporter, appkey);
            }
            pendingItems.clear();
        }

        // Runs outside the synchronized block. c(), d() and e() lock on their own when building
        // their caches.
        reporter.a(c());
        reporter.a(d());
        reporter.a(e());
        reporter.a(h());
        reporter.a(f());
        reporter.a(g());
        reporter.a(j());
        reporter.a(i());
    }

    public synchronized void a(final q item) {
        pendingItems.add(item);
    }

    /**
     * Returns true for every type.
     */
    protected boolean a(final int type) {
        return true;
    }

    /**
     * Queued items plus one if an ao is pending.
     */
    public synchronized int b() {
        int count = pendingItems.size();
        if (null != this.pendingData) {
            ++count;
        }

        return count;
    }

    public synchronized aq c() {
        if (null == this.appInfo) {
            this.appInfo = new aq();
            collectAppInfo(this.context);
        }

        return this.appInfo;
    }

    public synchronized at d() {
        if (null == this.deviceInfo) {
            this.deviceInfo = new at();
            collectDeviceInfo(this.context);
        }

        return this.deviceInfo;
    }

    public synchronized bh e() {
        if (null == this.networkInfo) {
            this.networkInfo = new bh();
            collectNetworkInfo(this.context);
        }

        return this.networkInfo;
    }

    /**
     * Returns null if the lookup throws, and that null is then passed to the reporter. g() behaves
     * the same way.
     */
    public bc f() {
        bc info = null;
        try {
            info = f.a(context).a();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return info;
    }

    public bb g() {
        bb info = null;
        try {
            info = d.a(context).b();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return info;
    }

    /**
     * Unlike f() and g(), a failure yields an empty ar instead of null.
     */
    public ar h() {
        ar info = null;
        try {
            info = aa.a(context);
        } catch (Exception e) {
            info = new ar();
            e.printStackTrace();
        }
        return info;
    }

    /**
     * Has no catch, so an exception here propagates out of a(bp).
     */
    public Map<String, Integer> i() {
        return ak.a(context).e();
    }

    public ap j() {
        ap info = null;
        // Returns null unless both of the first two elements are non-empty.
        final String[] mpoints = com.umeng.analytics.e.a(this.context);
        if (null != mpoints && !TextUtils.isEmpty(mpoints[0]) && !TextUtils.isEmpty(mpoints[1])) {
            info = new ap(mpoints[0], mpoints[1]);
        }
        return info;
    }
}
