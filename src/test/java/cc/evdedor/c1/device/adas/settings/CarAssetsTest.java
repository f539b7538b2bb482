package cc.evdedor.c1.device.adas.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import cc.evdedor.base.util.FileUtil;
import cc.evdedor.c1.net.HttpResponse;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.InputStream;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The car assets read the way AdasCarBrandActivity, AdasCarSeriesActivity and AdasCarBrandAdapter
 * read them: every brand of car/brand.txt has a series file and a logo, and every series a name and
 * a width for the device.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CarAssetsTest {

    @Test
    public void everyBrandHasSeriesWithWidthAndALogo() throws Exception {
        AssetManager assets = RuntimeEnvironment.getApplication().getAssets();
        // Code 0 is the success value. The isEmpty checks keep the loops from passing on an empty
        // list.
        HttpResponse<List<CarBrandWithCharacter>> brands = new Gson().fromJson(
                FileUtil.inputSteamToString(assets.open("car/brand.txt")),
                new TypeToken<HttpResponse<List<CarBrandWithCharacter>>>() {}.getType());
        assertEquals(0, brands.code);
        assertFalse(brands.data.isEmpty());
        for (CarBrandWithCharacter group : brands.data) {
            assertFalse(group.items.isEmpty());
            for (CarBrand brand : group.items) {
                // The brand id names both its series file and its logo, so it has to be positive.
                assertTrue(brand.id > 0);
                HttpResponse<CarSeriesRespData> series = new Gson().fromJson(
                        FileUtil.inputSteamToString(assets.open("car/carSeries/" + brand.id + ".txt")),
                        new TypeToken<HttpResponse<CarSeriesRespData>>() {}.getType());
                assertEquals(0, series.code);
                // A series file must name the same brand as the entry that led to it.
                assertEquals(brand.brand, series.data.brand);
                assertFalse(series.data.series.isEmpty());
                for (CarSeries carSeries : series.data.series) {
                    assertNotNull(carSeries.name);
                    assertTrue(carSeries.width > 0);
                }
                // BitmapFactory returns null for bytes it cannot decode, so a non-null bitmap
                // shows the logo is a readable image.
                try (InputStream logo = assets.open("car/logo/" + brand.id + ".jpg")) {
                    Bitmap bitmap = BitmapFactory.decodeStream(logo);
                    assertNotNull(bitmap);
                }
            }
        }
    }
}
