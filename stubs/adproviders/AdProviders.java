/*
 * Stand-in for the ad providers' offer feeds (LeadBolt, TapJoy, BlueStacks), ad services that can't
 * be had here: answers a few offers for the asked country. Not the providers' SDKs.
 */
package adproviders;

import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AdProviders {

    public static class Offer {
        public final String packageName;
        public final String title;
        public final String category;
        public final String provider;
        final List<String> geos;

        Offer(String packageName, String title, String category, String provider, String... geos) {
            this.packageName = packageName;
            this.title = title;
            this.category = category;
            this.provider = provider;
            this.geos = Arrays.asList(geos);
        }

        @Override
        public String toString() {
            return provider + ":" + packageName + "(" + category + ")";
        }
    }

    private static final Offer[] OFFERS = {
            new Offer("com.king.candycrushsaga", "Candy Crush Saga", "Games", "LeadBolt"),
            new Offer("com.king.farmheroessaga", "Farm Heroes Saga", "Games", "TapJoy"),
            new Offer("com.spotify.music", "Spotify", "Music", "BlueStacks", "US", "GB", "DE"),
            new Offer("ru.yandex.searchplugin", "Yandex", "Tools", "LeadBolt", "RU"),
    };

    /**
     * The offers for a country code: those without countries go everywhere.
     */
    public static List<Offer> getOffers(String geo) {
        List<Offer> offers = new ArrayList<Offer>();
        for (Offer offer : OFFERS) {
            if (offer.geos.isEmpty() || offer.geos.contains(geo)) {
                offers.add(offer);
            }
        }
        Log.i("AdProviders", "offers for " + geo + ": " + offers);
        return offers;
    }
}
