/*
 * Pager adapter that keeps one fragment per item id and remembers saved fragment states under the
 * same id, so a page that leaves the pager comes back with its state. instantiateItem and
 * destroyItem queue add and remove operations on one shared transaction, and finishUpdate commits
 * it, so calls must follow the pager's startUpdate, item calls, finishUpdate order. setPrimaryItem
 * moves the menu and user-visible flags to the current page. saveState and restoreState carry both
 * maps across process death in a Bundle. Subclasses supply getItem and may override getItemId and
 * getItemPosition.
 */
package com.drabetro.cloud.adapters;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.util.LongSparseArray;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

/**
 * Fragment pager adapter that tracks fragments and their saved states by item id.
 */

public abstract class UpdatableFragmentPagerAdapter extends PagerAdapter {
    /**
     * Live fragments keyed by item id; a hit in instantiateItem returns the existing fragment
     * instead of creating a new one.
     */
    private final LongSparseArray<Fragment> fragments;
    /**
     * Saved states of fragments removed from the pager, keyed by item id and applied when that id
     * is instantiated again.
     */
    private final LongSparseArray<Fragment.SavedState> savedStates;
    private final FragmentManager fragmentManager;
    /**
     * Opened lazily by the first add or remove in an update pass and set back to null after
     * finishUpdate commits it.
     */
    private FragmentTransaction currentTransaction;
    private Fragment currentPrimaryItem;

    public UpdatableFragmentPagerAdapter(FragmentManager fragmentManager) {
        this.fragments = new LongSparseArray<>();
        this.savedStates = new LongSparseArray<>();
        this.fragmentManager = fragmentManager;
    }

    public abstract Fragment getItem(int position);

    public void startUpdate(ViewGroup container) {
        // Fragments are added to the container by its view id, so a container without an id cannot
        // host them.
        if (container.getId() == View.NO_ID) {
            throw new IllegalStateException("ViewPager with adapter " + this + " requires a view id");
        }
    }

    public Object instantiateItem(ViewGroup container, int position) {
        long itemId = this.getItemId(position);
        Fragment fragment = this.fragments.get(itemId);
        if (fragment != null) {
            return fragment;
        } else {
            if (this.currentTransaction == null) {
                this.currentTransaction = this.fragmentManager.beginTransaction();
            }

            fragment = this.getItem(position);
            Fragment.SavedState savedState = this.savedStates.get(itemId);
            if (savedState != null) {
                fragment.setInitialSavedState(savedState);
            }

            // A new fragment starts hidden; only setPrimaryItem turns its menu and visible hint
            // on.
            fragment.setMenuVisibility(false);
            fragment.setUserVisibleHint(false);
            this.fragments.put(itemId, fragment);
            // The tag is "f" plus the item id, e.g. id 3 gives "f3", the same form saveState uses
            // for its fragment keys.
            this.currentTransaction.add(container.getId(), fragment, "f" + itemId);
            return fragment;
        }
    }

    public void destroyItem(ViewGroup container, int position, Object object) {
        Fragment fragment = (Fragment) object;
        // PagerAdapter's hook; unless a subclass returns POSITION_NONE for this fragment, its
        // state is kept for reuse.
        int index = this.getItemPosition(fragment);

        long itemId;
        // Reverse lookup by value; a fragment missing from the map gets id -1, so its state is
        // filed under -1.
        int key = this.fragments.indexOfValue(fragment);
        if (key != -1) {
            itemId = this.fragments.keyAt(key);
            this.fragments.removeAt(key);
        } else {
            itemId = -1L;
        }

        // State is kept only for an added fragment still in the data set; a fragment reported as
        // POSITION_NONE loses its stored state, so a new item with that id starts fresh.
        if (fragment.isAdded() && index != POSITION_NONE) {
            this.savedStates.put(itemId, this.fragmentManager.saveFragmentInstanceState(fragment));
        } else {
            this.savedStates.remove(itemId);
        }

        if (this.currentTransaction == null) {
            this.currentTransaction = this.fragmentManager.beginTransaction();
        }

        this.currentTransaction.remove(fragment);
    }

    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        Fragment fragment = (Fragment) object;
        if (fragment != this.currentPrimaryItem) {
            if (this.currentPrimaryItem != null) {
                this.currentPrimaryItem.setMenuVisibility(false);
                this.currentPrimaryItem.setUserVisibleHint(false);
            }

            if (fragment != null) {
                fragment.setMenuVisibility(true);
                fragment.setUserVisibleHint(true);
            }

            this.currentPrimaryItem = fragment;
        }

    }

    public void finishUpdate(ViewGroup container) {
        if (this.currentTransaction != null) {
            // Runs every queued add and remove at once, and is allowed even after the host has
            // saved its state.
            this.currentTransaction.commitNowAllowingStateLoss();
            this.currentTransaction = null;
        }

    }

    public boolean isViewFromObject(View view, Object object) {
        return ((Fragment) object).getView() == view;
    }

    public Parcelable saveState() {
        Bundle state = null;
        // Layout: "states" lists the ids, each saved state sits under its decimal id such as "5",
        // and live fragments sit under "f" plus the id; decimal keys never start with "f", so
        // restoreState can tell them apart.
        if (this.savedStates.size() > 0) {
            state = new Bundle();
            long[] itemIds = new long[this.savedStates.size()];

            for (int i = 0; i < this.savedStates.size(); ++i) {
                Fragment.SavedState savedState = this.savedStates.valueAt(i);
                itemIds[i] = this.savedStates.keyAt(i);
                state.putParcelable(Long.toString(itemIds[i]), savedState);
            }

            state.putLongArray("states", itemIds);
        }

        for (int i = 0; i < this.fragments.size(); ++i) {
            Fragment fragment = this.fragments.valueAt(i);
            if (fragment != null && fragment.isAdded()) {
                if (state == null) {
                    state = new Bundle();
                }

                String key = "f" + this.fragments.keyAt(i);
                this.fragmentManager.putFragment(state, key, fragment);
            }
        }

        return state;
    }

    public void restoreState(Parcelable state, ClassLoader loader) {
        if (state != null) {
            Bundle bundle = (Bundle) state;
            bundle.setClassLoader(loader);
            long[] states = bundle.getLongArray("states");
            // Both maps are emptied before refilling, so entries from before the restore do not
            // survive.
            this.savedStates.clear();
            this.fragments.clear();
            if (states != null) {
                for (long key : states) {
                    this.savedStates.put(key, bundle.getParcelable(Long.toString(key)));
                }
            }

            for (String key : bundle.keySet()) {
                // A key such as "f3" yields id 3 through substring(1); "states" and the decimal
                // keys fail the prefix test and are skipped.
                if (key.startsWith("f")) {
                    Fragment f = this.fragmentManager.getFragment(bundle, key);
                    if (f != null) {
                        f.setMenuVisibility(false);
                        this.fragments.put(Long.parseLong(key.substring(1)), f);
                    } else {
                        Log.w("FragmentPagerAdapter", "Bad fragment at key " + key);
                    }
                }
            }
        }

    }

    /**
     * The default id is the position, so stored state follows the position; a subclass whose items
     * move must override this to keep state with the item.
     */
    public long getItemId(int position) {
        return position;
    }
}
