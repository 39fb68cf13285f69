/*
 * Walks the user through saving a given set of shop items into a shopping list through a chain of
 * alert dialogs. start checks whether any list exists: with none it opens the name-entry dialog
 * directly, otherwise a chooser offers a new or an existing list. Both paths end in addToList,
 * which attaches the chosen list to every item and inserts them in one batch, then shows a success
 * or failure toast. The injected database helper supplies both DAOs, and toasts appear only when
 * the context is an Activity.
 */
package at.billa.service.fragment.shoppingList;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import androidx.appcompat.app.AlertDialog;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import at.billa.service.R;
import at.billa.service.database.OrmLiteDatabaseHelper;
import at.billa.service.domain.shoppinglist.model.ShoppingList;
import at.billa.service.domain.shoppinglist.model.ShoppingListShopItem;
import at.billa.service.utils.UIUtils;
import at.billa.service.view.FocusingEditText;

import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.List;
import java.util.concurrent.Callable;

import org.droidparts.Injector;
import org.droidparts.annotation.inject.InjectDependency;
import org.droidparts.util.L;

public class AddToShoppinglistDialog {

    private Context context;
    private List<ShoppingListShopItem> items;
    @InjectDependency
    private OrmLiteDatabaseHelper helper;

    public AddToShoppinglistDialog(Context context, List<ShoppingListShopItem> items) {
        this.context = context;
        this.items = items;
        // Fills the injected helper field; every later method dereferences helper, so this must
        // run before start.
        Injector.inject(context, this);
    }

    public void start() {
        try {
            // With zero stored lists there is nothing to choose from, so the chooser is skipped.
            if (helper.getShoppingListDao().countOf() == 0) {
                showNewListDialog();
            } else {
                showChooserDialog();
            }
        } catch (SQLException ex) {
            L.e(ex);
            showError();
        }
    }

    public void showChooserDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.shoppinglist_mainpage_title);
        builder.setPositiveButton(R.string.shoppinglist_to_new_list, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                showNewListDialog();
                dialog.dismiss();
            }
        });
        builder.setNegativeButton(R.string.shoppinglist_to_existing_list, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                showChooseListDialog();
                dialog.dismiss();
            }
        });

        final AlertDialog alertDialog = builder.create();
        alertDialog.setOnShowListener(new UIUtils.OnShowListener(alertDialog, null));
        alertDialog.show();
    }

    public void showNewListDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        final FocusingEditText editText = new FocusingEditText(context);
        editText.setHint(R.string.shoppinglist_to_new_list_hint);
        editText.setPadding(25, 25, 25, 25);
        builder.setView(editText);
        builder.setTitle(R.string.shoppinglist_mainpage_title);
        // The listener is left null here because a builder button listener always dismisses the
        // dialog; attaching one through getButton after show lets an empty name keep the dialog
        // open.
        builder.setPositiveButton(R.string.shoppinglist_create, null);

        final AlertDialog alertDialog = builder.create();
        alertDialog.show();
        // getButton only returns the button once the dialog has been shown, so this must follow
        // show.
        alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = editText.getText().toString();

                // An empty entry shows an inline error on the field and leaves the dialog open for
                // another try.
                if (TextUtils.isEmpty(name)) {
                    editText.setError(context.getString(R.string.shoppinglist_empty));
                } else {
                    addFromNewList(editText.getText().toString());
                    alertDialog.dismiss();
                }
            }
        });
    }

    public void showChooseListDialog() {
        try {
            final List<ShoppingList> shoppingLists = helper.getShoppingListDao().queryForAll();
            final ShoppingListAdapter adapter = new ShoppingListAdapter(context, shoppingLists);

            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle(R.string.shoppinglist_mainpage_title);
            // A checked index of -1 preselects no row; tapping a row saves the items to that list
            // at once and closes the dialog.
            builder.setSingleChoiceItems(adapter, -1, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    ShoppingList item = adapter.getItem(which);
                    addToList(item);

                    dialog.dismiss();
                }
            });
            builder.show();
        } catch (Exception ex) {
            L.e(ex);
            showError();
        }
    }

    private void addFromNewList(String name) {
        // The new list is only built in memory here; the items refer to it through setShoppingList
        // during the batch insert.
        ShoppingList shoppingList = new ShoppingList(name, 1);
        addToList(shoppingList);
    }

    private void addToList(final ShoppingList list) {
        try {
            final Dao<ShoppingListShopItem, Integer> shoppingListItemDao = helper.getShoppingListItemDao();
            // All inserts run inside one callBatchTasks call; an exception from any item escapes
            // to the catch below, so the success toast is skipped and the error toast shows
            // instead.
            shoppingListItemDao.callBatchTasks(new Callable<Void>() {
                @Override
                public Void call() throws Exception {
                    for (ShoppingListShopItem slsi : items) {
                        // Colons are stripped and newlines turned into spaces on the caller's own
                        // shop item objects, e.g. "Milk:\n1L" becomes "Milk 1L".
                        String name = slsi.getShopItem().getName().replace(":", "");
                        slsi.getShopItem().setName(name.replace("\n", " "));
                        slsi.setShoppingList(list);
                        shoppingListItemDao.create(slsi);
                    }
                    return null;
                }
            });
            showSuccess(list);
        } catch (Exception ex) {
            L.e(ex);
            showError();
        }
    }

    public void showSuccess(ShoppingList shoppingList) {
        // Null or empty items give a count of 0; getQuantityString picks the plural form for
        // count, inserts the list name, and the result is parsed as HTML.
        int count = 0;
        if (items != null && !items.isEmpty()) {
            count = items.size();
        }

        // With a non-Activity context no toast is shown.
        if (context instanceof Activity) {
            Spanned spanned = Html.fromHtml(context.getResources().getQuantityString(R.plurals.shoppinglist_product, count, shoppingList.getName()));
            UIUtils.showToastCenter((Activity) context, spanned);
        }
    }

    private void showError() {
        if (context instanceof Activity) {
            UIUtils.showToastCenter((Activity) context, R.string.shoppinglist_failed);
        }
    }

    /**
     * ArrayAdapter would display each list's toString; getView replaces the row text with getName
     * instead.
     */
    private static final class ShoppingListAdapter extends ArrayAdapter<ShoppingList> {

        public ShoppingListAdapter(Context context, List<ShoppingList> items) {
            super(context, android.R.layout.simple_list_item_1, items);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = super.getView(position, convertView, parent);

            TextView tv = (TextView) v.findViewById(android.R.id.text1);
            tv.setText(getItem(position).getName());

            return v;
        }
    }

}
