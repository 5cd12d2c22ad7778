/*
 * Links this module's three data-binding layouts to their binding classes and links variable ids
 * to their names. getDataBinder turns a layout resource id into a local number from 1 to 3 through
 * INTERNAL_LAYOUT_ID_LOOKUP. It then checks the root view's tag against that layout's
 * "layout/..._0" string before it builds the matching Impl. getLayoutId works the other way, from
 * a tag string to a resource id. The two nested holder classes build their tables in static
 * initializers, which the JVM runs on first access to each holder. collectDependencies returns the
 * mappers of five other modules.
 */
package com.gallalor.additive;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.gallalor.additive.databinding.DialogAdditivePermissionHintBindingImpl;
import com.gallalor.additive.databinding.DialogAdditivePermissionTipsBindingImpl;
import com.gallalor.additive.databinding.FragmentAdditiveScanBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
    private static final int LAYOUT_DIALOGADDITIVEPERMISSIONHINT = 1;
    private static final int LAYOUT_DIALOGADDITIVEPERMISSIONTIPS = 2;
    private static final int LAYOUT_FRAGMENTADDITIVESCAN = 3;
    /**
     * Maps a layout resource id to a local number from 1 to 3. SparseIntArray.get returns 0 for an
     * absent key, and both getDataBinder overloads treat 0 as a layout that belongs to no binding
     * here.
     */
    private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(3);

    /**
     * The holder class delays building the id-to-name table until convertBrIdToString first reads
     * sKeys.
     */
    private static class InnerBrLookup {
        static final SparseArray<String> sKeys;

        static {
            // Keys are the ids in this module's BR.
            SparseArray<String> sparseArray = new SparseArray<>(11);
            sKeys = sparseArray;
            sparseArray.put(0, "_all");
            sparseArray.put(1, "callback");
            sparseArray.put(2, "click");
            sparseArray.put(3, "controller");
            sparseArray.put(4, "errorDes");
            sparseArray.put(5, "errorDescription");
            sparseArray.put(6, "fragment");
            sparseArray.put(7, "isTransparent");
            sparseArray.put(8, "mIsTransparent");
            sparseArray.put(9, "resource");
            sparseArray.put(10, "vm");
        }
    }

    /**
     * Maps a root tag string to its layout resource id. The "_0" suffix is part of each key, so a
     * tag with any other suffix finds no entry.
     */
    private static class InnerLayoutIdLookup {
        static final HashMap<String, Integer> sKeys;

        static {
            HashMap<String, Integer> hashMap = new HashMap<>(3);
            sKeys = hashMap;
            hashMap.put("layout/dialog_additive_permission_hint_0", Integer.valueOf(R.layout.dialog_additive_permission_hint));
            hashMap.put("layout/dialog_additive_permission_tips_0", Integer.valueOf(R.layout.dialog_additive_permission_tips));
            hashMap.put("layout/fragment_additive_scan_0", Integer.valueOf(R.layout.fragment_additive_scan));
        }
    }

    static {
        // These local numbers must agree with the LAYOUT_ constants and with the branches in
        // getDataBinder, which compare against the literals 1, 2 and 3.
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_additive_permission_hint, 1);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_additive_permission_tips, 2);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_additive_scan, 3);
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent dataBindingComponent, View view, int layoutId) {
        // For example, a layout id from another module is absent from the table, so get yields 0
        // and the method returns null before it reads the view.
        int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
        if (localizedLayoutId <= 0) {
            return null;
        }
        // A known layout requires a tagged root: a missing tag throws, while an unknown layout
        // only returns null.
        Object tag = view.getTag();
        if (tag == null) {
            throw new RuntimeException("view must have a tag");
        }
        // The nested ifs pick by local number: 1 is the hint dialog, 2 the tips dialog and 3 the
        // scan fragment. A known layout whose tag does not match throws IllegalArgumentException,
        // and the message names the layout and the tag received.
        if (localizedLayoutId != 1) {
            if (localizedLayoutId != 2) {
                if (localizedLayoutId != 3) {
                    return null;
                }
                if ("layout/fragment_additive_scan_0".equals(tag)) {
                    return new FragmentAdditiveScanBindingImpl(dataBindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for fragment_additive_scan is invalid. Received: " + tag);
            } else if ("layout/dialog_additive_permission_tips_0".equals(tag)) {
                return new DialogAdditivePermissionTipsBindingImpl(dataBindingComponent, view);
            } else {
                throw new IllegalArgumentException("The tag for dialog_additive_permission_tips is invalid. Received: " + tag);
            }
        } else if ("layout/dialog_additive_permission_hint_0".equals(tag)) {
            return new DialogAdditivePermissionHintBindingImpl(dataBindingComponent, view);
        } else {
            throw new IllegalArgumentException("The tag for dialog_additive_permission_hint is invalid. Received: " + tag);
        }
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent dataBindingComponent, View[] views, int layoutId) {
        // None of these layouts binds several root views. A null or empty array, an unknown layout
        // id, or a tagged first view gives null. Only an untagged first view of a known layout
        // reaches the throw.
        if (views == null || views.length == 0 || INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId) <= 0 || views[0].getTag() != null) {
            return null;
        }
        throw new RuntimeException("view must have a tag");
    }

    @Override
    public int getLayoutId(String tag) {
        Integer num;
        // A null tag, or a tag that is not one of the three keys, gives 0 instead of throwing.
        if (tag == null || (num = InnerLayoutIdLookup.sKeys.get(tag)) == null) {
            return 0;
        }
        return num.intValue();
    }

    @Override
    public String convertBrIdToString(int localId) {
        // Returns null for ids outside 0 to 10.
        return InnerBrLookup.sKeys.get(localId);
    }

    @Override
    public List<DataBinderMapper> collectDependencies() {
        // Each call builds a new list, sized for the five mappers added below, in the order of the
        // add calls.
        ArrayList<DataBinderMapper> arrayList = new ArrayList<>(5);
        arrayList.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        arrayList.add(new com.chad.library.DataBinderMapperImpl());
        arrayList.add(new com.example.library_mvvm.DataBinderMapperImpl());
        arrayList.add(new com.garrilix.common.DataBinderMapperImpl());
        arrayList.add(new me.hgj.jetpackmvvm.DataBinderMapperImpl());
        return arrayList;
    }
}
