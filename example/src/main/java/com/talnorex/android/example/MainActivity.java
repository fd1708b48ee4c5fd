/*
 * Builds the host's main screen and reports its interactions to ApexDataAutoTrackHelper. The
 * screen has a details button, an options menu and a fragment added once. A goods list and an
 * expandable catalog carry tags that name the map key identifying each row, and a web view is
 * loaded through the helper. Every row is a HashMap from item(), so the tagged keys "name" and
 * "sku" exist in each one.
 */
package com.talnorex.android.example;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.WebView;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.SimpleExpandableListAdapter;

import com.talnorex.android.basesdk.aop.ApexDataAutoTrackHelper;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The host app's main screen: a button, a list of goods, a catalog, a fragment and a web view.
 * The ApexDataAutoTrackHelper calls stand where the bytecode plug-in puts them.
 */
public class MainActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        findViewById(R.id.details).setOnClickListener(v -> {
            startActivity(new Intent(this, DetailActivity.class));
            // The click is reported after startActivity has been asked to open DetailActivity.
            ApexDataAutoTrackHelper.trackViewOnClick(v);
        });

        // each item's key for the SDK is its "sku"
        ListView goods = findViewById(R.id.goods);
        goods.setTag(com.talnorex.android.basesdk.R.id.apex_data_collect_list_data_path, "sku");
        goods.setAdapter(new SimpleAdapter(this, Arrays.asList(item("tea", "sku-1"), item("cake", "sku-2")),
                android.R.layout.simple_list_item_1, new String[]{"name"}, new int[]{android.R.id.text1}));
        // position is the row index, so tapping "cake" passes 1 and its row holds sku-2.
        goods.setOnItemClickListener((parent, view, position, id) ->
                ApexDataAutoTrackHelper.trackListView(parent, view, position));

        ExpandableListView catalog = findViewById(R.id.catalog);
        // Groups are identified by "name" and children by "sku": the single group is "drinks", and
        // its only child is "tea" with sku-1.
        catalog.setTag(com.talnorex.android.basesdk.R.id.apex_data_collect_expandable_list_group_data_path, "name");
        catalog.setTag(com.talnorex.android.basesdk.R.id.apex_data_collect_expandable_list_child_data_path, "sku");
        List<Map<String, String>> groups = Collections.singletonList(item("drinks", "sku-0"));
        List<List<Map<String, String>>> children = Collections.singletonList(Arrays.asList(item("tea", "sku-1")));
        catalog.setAdapter(new SimpleExpandableListAdapter(this,
                groups, android.R.layout.simple_expandable_list_item_1, new String[]{"name"}, new int[]{android.R.id.text1},
                children, android.R.layout.simple_list_item_1, new String[]{"name"}, new int[]{android.R.id.text1}));
        catalog.setOnGroupClickListener((parent, v, groupPosition, id) -> {
            ApexDataAutoTrackHelper.trackExpandableListViewOnGroupClick(parent, v, groupPosition);
            // Returning false leaves the click unhandled, so the list still expands or collapses
            // the group itself.
            return false;
        });
        catalog.setOnChildClickListener((parent, v, groupPosition, childPosition, id) -> {
            ApexDataAutoTrackHelper.trackExpandableListViewOnChildClick(parent, v, groupPosition, childPosition);
            // Returning false marks the child click as not handled; the report above has already
            // been made.
            return false;
        });

        // After recreation the FragmentManager restores the fragment itself, so adding it again
        // would give two.
        if (null == savedInstanceState) {
            getFragmentManager().beginTransaction().add(R.id.fragment_container, new DemoFragment()).commit();
        }

        // the plug-in replaces web.loadUrl(url)
        WebView web = findViewById(R.id.web);
        ApexDataAutoTrackHelper.loadUrl(web, "https://example.org/welcome");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The item is reported before super handles it, and super's result is returned.
        ApexDataAutoTrackHelper.trackMenuItem(this, item);
        return super.onOptionsItemSelected(item);
    }

    /**
     * Each row holds "name" as the text the adapters show and "sku" as its key; item("tea",
     * "sku-1") gives {name=tea, sku=sku-1}.
     */
    private static Map<String, String> item(String name, String sku) {
        Map<String, String> item = new HashMap<>();
        item.put("name", name);
        item.put("sku", sku);
        return item;
    }
}
