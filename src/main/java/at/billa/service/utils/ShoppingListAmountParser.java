package at.billa.service.utils;

import android.content.Context;
import android.text.TextUtils;

import at.billa.service.R;
import at.billa.service.domain.shoppinglist.model.ShopItem;
import at.billa.service.domain.shoppinglist.model.ShoppingList;
import at.billa.service.domain.shoppinglist.model.ShoppingListShopItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Splits one free-text shopping list entry into an item name and an optional amount. It matches
 * against the configured unit strings first, then falls back to a plain number at the start or
 * end.
 */
public class ShoppingListAmountParser {

    /**
     * from R.array.shopping_list_autocomplete_integer_values
     */
    private List<String> validAmounts;

    /**
     * all valid amounts in lowercase for performance
     */
    private Set<String> validHashes;

    /**
     * the list to add the ShopItems as entries
     */
    private ShoppingList list;

    /**
     * @param c    Activity
     * @param list available entries
     */
    public ShoppingListAmountParser(Context c, ShoppingList list) {
        // The order of this array only decides the order in which matching parts are recorded.
        // Parsing itself always tries later positions first.
        this.validAmounts = Arrays.asList(c.getResources().getStringArray(R.array.shopping_list_autocomplete_integer_values));
        this.validHashes = new HashSet<>();
        this.list = list;
        for (String s : validAmounts) {
            // These are lowercased once so the exact unit lookups below ignore case without
            // converting the list again.
            validHashes.add(s.toLowerCase());
        }
    }

    /**
     * @param input string like: 1 kg Schinken
     * @return ShopItem parsed from input including amount
     */
    public ShoppingListShopItem parseString(String input) {
        // This splits on single spaces, so runs of spaces give empty parts and trailing spaces are
        // dropped.
        String[] itemParts = input.split(" ");

        // A single word never gets an amount, even "3kg". The whole word becomes the name.
        if (itemParts.length < 2) {
            return new ShoppingListShopItem(list, new ShopItem(itemParts[0]), null, null);
        }

        List<Integer> relevantIndices = new ArrayList<>();
        for (int i = 0; i < itemParts.length; i++) {
            for (String validAmount : validAmounts) {
                // This is a substring match, so "kg" also matches "500kg". A part matching several
                // units is added once per unit, so indices can repeat.
                if (itemParts[i].toLowerCase().contains(validAmount.toLowerCase())) {
                    relevantIndices.add(i);
                }
            }
        }

        //if there is no valid amount in whole input string, check for digits
        if (relevantIndices.size() == 0) {
            // No part contains any unit, so only a bare number at the start or end can be the
            // amount.
            return checkForDigitAmount(input);
        }

        // For "1 kg Schinken" with "kg" configured, index 1 matches, giving amount "1 kg" and name
        // "Schinken". If no position yields an item, the digit fallback runs.
        ShoppingListShopItem item = parsedItem(input, itemParts, relevantIndices);

        if (item == null) {
            item = checkForDigitAmount(input);
        }

        return item;
    }

    /**
     * Adds a space between amount number and name e.g.: 3Headset -> 3 Headset
     *
     * @param s Input String
     * @return String with space inserted between amount number and text
     */
    public String insertSpaceForAmount(String s) {
        if (TextUtils.isEmpty(s) || TextUtils.isEmpty(s.trim())) {
            return s;
        }
        s = s.trim();
        // Only a leading digit triggers the split. For example "12kg Mehl" becomes "12 kg Mehl",
        // while "Mehl 3kg" stays unchanged.
        if (isNumeric(String.valueOf(s.charAt(0)))) {
            return s.replaceFirst("(?<=\\d)(?=[a-zA-Z]+)", " ");
        }
        return s;
    }

    /**
     * traverse valid offsets and check for valid amounts
     *
     * @param input          Full string to parse from
     * @param itemParts      input split by whitespaces
     * @param relevantIndices list of indices which match a valid amount
     * @return created ShopListItem with amount parsed from input or null
     */
    private ShoppingListShopItem parsedItem(String input, String[] itemParts, List<Integer> relevantIndices) {
        // Matches nearer the end are tried first and the first non-null result wins. Indices other
        // than 0, 1 and the last are skipped.
        Collections.reverse(relevantIndices);

        ShoppingListShopItem item = null;
        //iterate in reverse order
        //too large gaps shall not be allowed
        for (int index : relevantIndices) {
            // This is checked before index 1, so with two parts the last-position rules take
            // precedence.
            if (index == itemParts.length - 1) {
                item = handleAmountLastPosition(input, itemParts);
            } else if (index == 1) {
                item = handleAmountSecondPosition(input, itemParts);
            } else if (index == 0) {
                item = handleAmountFirstPosition(input, itemParts);
            }
            if (item != null) {
                break;
            }
        }

        return item;
    }

    private ShoppingListShopItem handleAmountSecondPosition(String input, String[] itemParts) {
        ShoppingListShopItem item = null;

        // The unit must equal the whole second part exactly, and the first part must be numeric.
        // For "2 Stk Eier" this gives amount "2 Stk" and name "Eier".
        if (validHashes.contains(itemParts[1].toLowerCase()) && isNumeric(itemParts[0])) {
            String amount = itemParts[0] + " " + itemParts[1];
            // The name offset comes from the amount rebuilt with one space, so it assumes a single
            // space between the first two words.
            String name = input.substring(amount.length(), input.length()).trim();

            item = new ShoppingListShopItem(list, new ShopItem(name), amount, null);
        }
        return item;
    }

    private ShoppingListShopItem handleAmountFirstPosition(String input, String[] itemParts) {
        ShoppingListShopItem item = null;
        if (isNumeric(String.valueOf(input.charAt(0)))) {
            String name = input.substring(itemParts[0].length(), input.length()).trim();
            // This rewrites itemParts[0] in place. Index 0 is tried last, so no later handler
            // reads it. For "3kg Mehl" the amount is "3 kg" and the name is "Mehl".
            itemParts[0] = itemParts[0].replaceFirst("(?<=\\d)(?=[a-zA-Z]+)", " ");
            item = new ShoppingListShopItem(list, new ShopItem(name), itemParts[0], null);
        }
        return item;
    }

    private ShoppingListShopItem handleAmountLastPosition(String input, String[] itemParts) {
        ShoppingListShopItem item = null;
        String lastPart = itemParts[itemParts.length - 1];
        // At least two parts are guaranteed by the length check in parseString. The last part is
        // non-empty because split drops trailing empty strings.
        String secondLastPart = itemParts[itemParts.length - 2];

        // For "Mehl 500g" this gives name "Mehl" and amount "500 g".
        if (isNumeric(String.valueOf(lastPart.charAt(0)))) {
            String name = input.substring(0, input.length() - lastPart.length()).trim();
            lastPart = lastPart.replaceFirst("(?<=\\d)(?=[a-zA-Z]+)", " ");

            item = new ShoppingListShopItem(list, new ShopItem(name), lastPart, null);
        } else if (isNumeric(secondLastPart)) {
            String amount;
            String name;

            // For "Mehl 500 g" with "g" configured, this gives amount "500 g" and name "Mehl".
            if (validHashes.contains(lastPart.toLowerCase())) {
                amount = secondLastPart + " " + lastPart;
                name = input.substring(0, input.length() - amount.length()).trim();
            } else {
                amount = secondLastPart;
                String head = input.substring(0, input.length() - lastPart.length()).trim();
                name = (head.substring(0, head.length() - amount.length()).trim() + " " + lastPart).trim();
            }
            item = new ShoppingListShopItem(list, new ShopItem(name), amount, null);
        }
        return item;
    }

    /**
     * tries to parse ShoppingItemEntry without amount name as first/last item
     *
     * @param input String to build ShopItem form
     * @return ShoppingListItem with amount at first/last position
     */
    private ShoppingListShopItem checkForDigitAmount(String input) {
        String[] split = input.split(" ");
        String name = null, amount = null;
        // A number at the end wins over one at the start. "Eier 10" and "10 Eier" both give amount
        // "10" and name "Eier". If neither end is numeric, the whole input becomes the name.
        if (isNumeric(split[split.length - 1])) {
            name = StringUtils.join(Arrays.copyOfRange(split, 0, split.length - 1), " ");
            amount = split[split.length - 1];
        } else if (isNumeric(split[0])) {
            name = StringUtils.join(Arrays.copyOfRange(split, 1, split.length), " ");
            amount = split[0];
        }
        return (name == null || amount == null) ? new ShoppingListShopItem(list, new ShopItem(input), null, null) : new ShoppingListShopItem(list, new ShopItem(name), amount, null);
    }

    /**
     * checks if valid numeric input
     *
     * @param str to check
     * @return true if numeric
     */
    private static boolean isNumeric(String str) {
        boolean result = false;
        try {
            // Commas and slashes count as decimal points, so "1,5" and "1/2" pass while "1/2/3"
            // fails. Only the yes/no result is used; the caller keeps the original text as the
            // amount. Double.parseDouble also accepts forms like "1e3" and "NaN".
            Double.parseDouble(str.replaceAll(",", ".").replaceAll("/", "."));
            result = true;
        } catch (NumberFormatException e) {
            //result is false if caught
        }

        return result;
    }
}
