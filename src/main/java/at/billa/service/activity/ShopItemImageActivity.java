/*
 * Full-screen image for one shopping-list item. It reads the item id from the intent and loads the
 * item asynchronously. On the UI thread it then shows either the image at the item's URL through
 * the injected Picasso or the stored image bytes, and sets the item name as the title. Tapping the
 * image closes the screen, reversing any shared-element transition.
 */
package at.billa.service.activity;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import at.billa.service.R;
import at.billa.service.domain.shoppinglist.ShoppingHelper;
import at.billa.service.domain.shoppinglist.model.ShoppingListShopItem;

import bolts.Continuation;
import bolts.Task;

import com.squareup.picasso.Picasso;

import org.droidparts.Injector;
import org.droidparts.annotation.inject.InjectDependency;
import org.droidparts.annotation.inject.InjectView;

public class ShopItemImageActivity extends AppCompatActivity {

    @InjectDependency
    private Picasso picasso;

    @InjectView(id = R.id.shop_item_image_image_view)
    private ImageView image;
    @InjectView(id = R.id.shop_item_image_title)
    private TextView title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_item_image);
        Injector.inject(this);

        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShopItemImageActivity.this.supportFinishAfterTransition();
            }
        });

        // Defaults to -1 when the extra is missing; ShoppingHelper decides what that id yields.
        int shoppingListShopItemId = getIntent().getIntExtra("INTENT_EXTRA_SHOPPINGLIST_SHOPITEM", -1);
        ShoppingHelper.getInstance(this).getShoppingListShopItemById(shoppingListShopItemId)
                .onSuccess(new Continuation<ShoppingListShopItem, Void>() {
                    @Override
                    public Void then(Task<ShoppingListShopItem> task) throws Exception {
                        ShoppingListShopItem listShopItem = task.getResult();
                        // A null or empty URL means the stored byte array is decoded at full size
                        // instead.
                        if(TextUtils.isEmpty(listShopItem.getImageUrl())) {
                            image.setImageBitmap(BitmapFactory.decodeByteArray(listShopItem.getImage(), 0, listShopItem.getImage().length));
                        } else {
                            picasso.load(listShopItem.getImageUrl()).into(image);
                        }
                        title.setText(listShopItem.getShopItem().getName());
                        return null;
                    }
                }, Task.UI_THREAD_EXECUTOR);
    }
}
