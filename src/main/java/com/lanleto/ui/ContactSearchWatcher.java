/*
 * Filters a fixed list of country records as the user types, then puts a new CountryAdapter with
 * the matches on the list view. Only onTextChanged does any work. The list passed in is never
 * changed, so each keystroke filters again from the full set. The new adapter is also stored in
 * the UIManager's globalAdapter field, where other code can reach it.
 */
package com.lanleto.ui;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.ListView;

import com.lanleto.DTO.DTOGlobal;
import com.lanleto.logic.strings.StringCache;
import com.lanleto.logic.strings.StringKey;
import com.lanleto.ui.adapters.CountryAdapter;

import java.util.ArrayList;
import java.util.Iterator;

/*package local*/final class ContactSearchWatcher implements TextWatcher {
    /*package local*/final UIManager manager;
    private final ArrayList contacts;
    private final ListView listView;

    /*package local*/ContactSearchWatcher(UIManager paramUIManager,
                                          ArrayList paramArrayList, ListView paramListView) {
        this.manager = paramUIManager;
        this.contacts = paramArrayList;
        this.listView = paramListView;
    }

    public void afterTextChanged(Editable paramEditable) {
    }

    public void beforeTextChanged(CharSequence paramCharSequence,
                                  int paramInt1, int paramInt2, int paramInt3) {
    }

    public void onTextChanged(CharSequence paramCharSequence,
                              int paramInt1, int paramInt2, int paramInt3) {
        String str1 = paramCharSequence.toString();
        ArrayList localArrayList = new ArrayList();
        Iterator<DTOGlobal> localIterator = contacts.iterator();
        while (localIterator.hasNext()) {
            DTOGlobal scanRecord = localIterator.next();
            // Empty text, or text equal to the search-locations string, keeps every record, so
            // showing that hint in the box does not filter the list.
            if (!str1.equals("") &&
                    !str1.equals(StringCache.get(StringKey.SEARCH_LOCATIONS))) {
                String str2 = scanRecord.get_longCountryNameEN().toLowerCase();
                String scanRecord1 = scanRecord.get_longCountryNameHE().toLowerCase();
                str1 = str1.toLowerCase();
                // Matching is a case-insensitive substring test on the English name first, then on
                // the Hebrew name. For example, typing "GER" keeps a record whose English name is
                // "Germany".
                if (!str2.contains(str1)) {
                    if (!scanRecord1.contains(str1)) {
                        continue;
                    }
                    localArrayList.add(scanRecord);
                    continue;
                }
                localArrayList.add(scanRecord);
                continue;
            }
            localArrayList.add(scanRecord);
        }
        this.manager.globalAdapter = new CountryAdapter(this.manager
                .getContext(), localArrayList);
        this.listView.setAdapter(this.manager.globalAdapter);
    }
}
