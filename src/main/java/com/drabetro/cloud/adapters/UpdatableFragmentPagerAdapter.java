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

import java.util.Iterator;

/**
 * Fragment pager adapter that tracks fragments and their saved states by item id.
 */

public abstract class UpdatableFragmentPagerAdapter extends PagerAdapter {
    private final LongSparseArray<Fragment> fragments;
    private final LongSparseArray<Fragment.SavedState> savedStates;
    private final FragmentManager fragmentManager;
    private FragmentTransaction currentTransaction;
    private Fragment currentPrimaryItem;

    public UpdatableFragmentPagerAdapter(FragmentManager fragmentManager) {
        this.currentTransaction = null;
        this.currentPrimaryItem = null;
        this.fragments = new LongSparseArray();
        this.savedStates = new LongSparseArray();
        this.fragmentManager = fragmentManager;
    }

    public abstract Fragment getItem(int position);

    public void startUpdate(ViewGroup container) {
        if (container.getId() == -1) {
            throw new IllegalStateException("ViewPager with adapter " + this + " requires a view id");
        }
    }

    public Object instantiateItem(ViewGroup container, int position) {
        long itemId = this.getItemId(position);
        Fragment fragment = (Fragment) this.fragments.get(itemId);
        if (fragment != null) {
            return fragment;
        } else {
            if (this.currentTransaction == null) {
                this.currentTransaction = this.fragmentManager.beginTransaction();
            }

            fragment = this.getItem(position);
            Fragment.SavedState savedState = (Fragment.SavedState) this.savedStates.get(itemId);
            if (savedState != null) {
                fragment.setInitialSavedState(savedState);
            }

            fragment.setMenuVisibility(false);
            fragment.setUserVisibleHint(false);
            this.fragments.put(itemId, fragment);
            this.currentTransaction.add(container.getId(), fragment, "f" + itemId);
            return fragment;
        }
    }

    public void destroyItem(ViewGroup container, int position, Object object) {
        Fragment fragment = (Fragment) object;
        int index = this.getItemPosition(fragment);

        long itemId;
        int key = this.fragments.indexOfValue(fragment);
        if (key != -1) {
            itemId = this.fragments.keyAt(key);
            this.fragments.removeAt(key);
        } else {
            itemId = -1L;
        }

        if (fragment.isAdded() && index != -2) {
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
            this.currentTransaction.commitNowAllowingStateLoss();
            this.currentTransaction = null;
        }

    }

    public boolean isViewFromObject(View view, Object object) {
        return ((Fragment) object).getView() == view;
    }

    public Parcelable saveState() {
        Bundle state = null;
        int stateLen;
        if (this.savedStates.size() > 0) {
            state = new Bundle();
            long[] fss = new long[this.savedStates.size()];

            for (stateLen = 0; stateLen < this.savedStates.size(); ++stateLen) {
                Fragment.SavedState key = (Fragment.SavedState) this.savedStates.valueAt(stateLen);
                fss[stateLen] = this.savedStates.keyAt(stateLen);
                state.putParcelable(Long.toString(fss[stateLen]), key);
            }

            state.putLongArray("states", fss);
        }

        for (stateLen = 0; stateLen < this.fragments.size(); ++stateLen) {
            Fragment fragment = (Fragment) this.fragments.valueAt(stateLen);
            if (fragment != null && fragment.isAdded()) {
                if (state == null) {
                    state = new Bundle();
                }

                String key1 = "f" + this.fragments.keyAt(stateLen);
                this.fragmentManager.putFragment(state, key1, fragment);
            }
        }

        return state;
    }

    public void restoreState(Parcelable state, ClassLoader loader) {
        if (state != null) {
            Bundle bundle = (Bundle) state;
            bundle.setClassLoader(loader);
            long[] states = bundle.getLongArray("states");
            this.savedStates.clear();
            this.fragments.clear();
            if (states != null) {
                long[] keys = states;
                int len = states.length;

                for (int i = 0; i < len; ++i) {
                    long key = keys[i];
                    this.savedStates.put(key, (Fragment.SavedState) bundle.getParcelable(Long.toString(key)));
                }
            }

            Iterator keys1 = bundle.keySet().iterator();

            while (keys1.hasNext()) {
                String key2 = (String) keys1.next();
                if (key2.startsWith("f")) {
                    Fragment f = this.fragmentManager.getFragment(bundle, key2);
                    if (f != null) {
                        f.setMenuVisibility(false);
                        this.fragments.put(Long.parseLong(key2.substring(1)), f);
                    } else {
                        Log.w("FragmentPagerAdapter", "Bad fragment at key " + key2);
                    }
                }
            }
        }

    }

    public long getItemId(int position) {
        return (long) position;
    }
}
