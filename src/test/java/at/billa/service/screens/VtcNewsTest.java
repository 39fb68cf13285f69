/*
 * Opens the advantages screen without logging in and checks that its list shows exactly the four
 * headline and body texts of the news page.
 */
package at.billa.service.screens;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;

import at.billa.service.AppTestSupport;
import at.billa.service.R;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VtcNewsTest {

    /** The advantages screen lists the paragraphs of the CMS news page; it needs no login. */
    @Test
    public void advantagesFromCmsPage() throws Exception {
        AppTestSupport.previousStart();
        Activity vtc = AppTestSupport.open("inapp/vtc/advantages/false");
        View list = vtc.findViewById(R.id.fragment_vtc_news_list);
        // Waiting for at least four texts and then comparing the whole list also fails if extra
        // texts appear.
        AppTestSupport.idleUntil(() -> AppTestSupport.visibleTexts(list).size() >= 4, 5000);
        assertEquals(List.of("Die neue App ist da", "Alle Bons, die Karte und Ihre Ersparnis auf einen Blick.",
                "Doppelte Punkte", "Diese Woche doppelte Ö-Punkte auf Obst und Gemüse."), AppTestSupport.visibleTexts(list));
    }
}
