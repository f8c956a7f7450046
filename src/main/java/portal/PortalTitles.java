/*
 * Turns a portal URL and a language code into a header title by taking the URL's path and scanning
 * a fixed prefix table in order, returning the column for that language. A null URL, a URL without
 * a path or a path matching no prefix falls back to a generic portal title, with its own Chinese
 * form.
 */
package portal;

import android.net.Uri;

/** Header titles of the native portal, per page and language ("id", "en" or "zh"; anything else is "id"). */
public final class PortalTitles {
    // Path prefix, then the Indonesian, English and Chinese title. The first matching prefix wins.
    private static final String[][] TITLES = {
        {"/billing", "Tagihan", "Billing", "\u8d26\u5355"},
        {"/devices", "Perangkat", "Devices", "\u8bbe\u5907"},
        {"/sales", "Penjualan", "Sales", "\u9500\u552e"},
        {"/shop", "Toko", "Shop", "\u5546\u5e97"},
        {"/support", "Bantuan", "Support", "\u5e2e\u52a9"},
        {"/articles", "Artikel", "Articles", "\u6587\u7ae0"},
        {"/account", "Akun", "Account", "\u8d26\u6237"},
        {"/profile", "Profil", "Profile", "\u4e2a\u4eba\u8d44\u6599"},
        {"/mgm", "Ajak Teman", "Refer a Friend", "\u63a8\u8350\u597d\u53cb"},
        {"/assets", "Aset", "Assets", "\u8d44\u4ea7"},
        {"/customer-vms", "VPS", "VPS", "VPS"},
    };

    public static CharSequence titleFor(String url, String language) {
        // Column 1 is the default, so null or any unknown code gets the Indonesian title.
        int column = "en".equals(language) ? 2 : "zh".equals(language) ? 3 : 1;
        String path = url == null ? null : Uri.parse(url).getPath();
        if (path != null) {
            for (String[] row : TITLES) {
                // A prefix matches only whole segments: "/shop" and "/shop/cart" match the shop
                // row, but "/shopping" does not.
                if (path.equals(row[0]) || path.startsWith(row[0] + "/")) return row[column];
            }
        }
        return column == 3 ? "\u95e8\u6237" : "Portal";
    }
}
