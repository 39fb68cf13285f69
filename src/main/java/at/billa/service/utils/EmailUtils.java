/*
 * Shares a shopping list as text through the system chooser. sendEmail sets the subject to the
 * localized subject string plus the list name. It converts an HTML body from createGroceriesBody
 * into styled text and tries to start the chooser itself.
 */
package at.billa.service.utils;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.util.AndroidRuntimeException;

import at.billa.service.R;
import at.billa.service.domain.shoppinglist.model.ShoppingListShopItem;

import java.util.List;

import org.droidparts.util.L;

public class EmailUtils {

    public static Intent sendEmail(Context context, String shoppingListName, List<ShoppingListShopItem> groceries) {
        Intent emailIntent = new Intent(Intent.ACTION_SEND);
        emailIntent.setType("text/plain");

        emailIntent.putExtra(Intent.EXTRA_EMAIL, "");
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.shoppinglist_mail_subject) + " " + shoppingListName);

        // The body is HTML, so Html.fromHtml turns the <br/> tags into line breaks before the text
        // goes into the extra.
        emailIntent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(createGroceriesBody(context, shoppingListName, groceries)));

        Intent i = Intent.createChooser(emailIntent, context.getString(R.string.sendmail_title));
        if (i != null) {
            try {
                context.startActivity(i);
            } catch (AndroidRuntimeException exception) {
                // Calling startActivity() from outside of an Activity context requires the FLAG_ACTIVITY_NEW_TASK flag.
                L.i(" Calling startActivity() from outside of an Activity"
                        + exception.getMessage());
            }
        }
        // The chooser is returned whether or not the start above succeeded.
        return i;
    }

    /**
     * For a list "Weekend" with apples of amount "2 kg" and milk with no amount, this gives the
     * list label, "Weekend", the groceries label, then "* 2 kg Apples<br/>* Milk<br/>". A null or
     * empty list gives an empty string.
     */
    private static String createGroceriesBody(Context c, String shoppingListName, List<ShoppingListShopItem> groceries) {
        StringBuilder builder = new StringBuilder();
        if (groceries != null && !groceries.isEmpty()) {
            builder.append(c.getString(R.string.shopping_list));
            builder.append(": ");
            builder.append(shoppingListName);
            builder.append("<br/><br/>");
            builder.append(c.getString(R.string.shopping_list_groceries));
            builder.append(":<br/><br/>");
            for (ShoppingListShopItem grocery : groceries) {
                builder.append("* ");
                // A null or empty amount is left out, together with its trailing space.
                if (grocery.getAmount() != null && grocery.getAmount().length() > 0) {
                    builder.append(grocery.getAmount());
                    builder.append(" ");
                }
                builder.append(grocery.getShopItem().getName());
                builder.append("<br/>");
            }
        }
        return builder.toString();
    }

}
