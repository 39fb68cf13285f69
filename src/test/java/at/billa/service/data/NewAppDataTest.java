/*
 * Round-trip checks of two data-layer pieces without any screen: a request DTO written and parsed
 * by Moshi, and a Room database written and read through DAO suspend functions called from Java.
 */
package at.billa.service.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import androidx.room.Room;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.Moshi;

import digital.riag.appsolution.common.network.moshi.MoshiInstantAdapter;
import digital.riag.appsolution.common.network.moshi.MoshiLocalDateAdapter;
import digital.riag.appsolution.common.network.moshi.MoshiLocalDateTimeAdapter;
import digital.riag.appsolution.common.shoppinglist.db.ShoppingListDb;
import digital.riag.appsolution.models.ecom.request.AddDigitalWalletPaymentRequestDTO;

import java.time.LocalDateTime;
import java.util.List;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import shoppinglist.ShoppingListDao;
import shoppinglist.ShoppingListEntity;

/** The newest generation's data layer: a DTO through its hand-written Moshi adapter, and the shopping list database. */
@RunWith(RobolectricTestRunner.class)
public class NewAppDataTest {

    /** Moshi with the app's date adapters finds the hand-written adapter of a @JsonClass DTO and round-trips it. */
    @Test
    public void dtoRoundTripsThroughItsHandWrittenAdapter() throws Exception {
        Moshi moshi = new Moshi.Builder()
                .add(new MoshiInstantAdapter())
                .add(new MoshiLocalDateAdapter())
                .add(LocalDateTime.class, new MoshiLocalDateTimeAdapter())
                .build();
        JsonAdapter<AddDigitalWalletPaymentRequestDTO> adapter = moshi.adapter(AddDigitalWalletPaymentRequestDTO.class);
        // Checking toString is how the test tells which adapter Moshi returned, including the
        // nullSafe wrapper around the generated one.
        assertEquals("GeneratedJsonAdapter(AddDigitalWalletPaymentRequestDTO).nullSafe()", adapter.toString());

        String json = adapter.toJson(new AddDigitalWalletPaymentRequestDTO("cart-17"));
        assertEquals("{\"cartId\":\"cart-17\"}", json);
        // Equality after parsing relies on the DTO's equals; the JSON with only an unknown field
        // still parses, with cartId left null.
        assertEquals(new AddDigitalWalletPaymentRequestDTO("cart-17"), adapter.fromJson(json));
        assertNull(adapter.fromJson("{\"other\":1}").getCartId());
    }

    /** ShoppingListDb opens through Room's builder (its kept _Impl), stores a row and reads it back. */
    @Test
    public void shoppingListDbStoresAndReadsAnItem() throws Exception {
        // The database is closed in finally so that a failing assertion does not leave it open.
        ShoppingListDb db = Room.databaseBuilder(RuntimeEnvironment.getApplication(), ShoppingListDb.class, "shoppinglist.db").build();
        try {
            ShoppingListDao dao = db.shoppingListDao();
            ShoppingListEntity milk = new ShoppingListEntity("1", "", "Milch", "1 Liter", 1000L, false, false);
            // runBlocking drives each suspend DAO call from Java: the lambda receives the scope
            // and the continuation and passes the continuation as the DAO method's last argument.
            BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, cont) -> dao.insertItem(milk, cont));
            List<ShoppingListEntity> items =
                    BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, cont) -> dao.getItems(cont));
            // Comparing the lists uses ShoppingListEntity's equals, so the row read back must
            // match the inserted one field by field.
            assertEquals(List.of(milk), items);
        } finally {
            db.close();
        }
    }
}
