/*
 * Shows a list of strings as pager pages, keeping the first string on page 0 and putting the rest
 * in a random order chosen once, in the constructor. The constructor fills a map from page number
 * to string. Each page instantiation inflates a view, sets its text from that map and adds it to
 * the container. That view is also returned as the page key, which isViewFromObject compares by
 * equality.
 */
package com.solrador.android.patient.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

public class ShuffledPagerAdapter extends PagerAdapter {
    /**
     * Maps page number to text; for n strings the keys run from 0 to n-1, so its size is the page
     * count.
     */
    HashMap<Integer, String> positions = new HashMap();
    LayoutInflater inflater;

    public ShuffledPagerAdapter(List<String> content, LayoutInflater inflater) {
        this.inflater = inflater;
        // An empty list is refused because page 0 needs a first entry.
        if (content.size() == 0) {
            throw new IllegalArgumentException("Content cannot be empty");
        }
        assignShuffledPages(content);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        return inflatePage(container, position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object item) {
        container.removeView((View) item);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return object.equals(view);
    }

    @Override
    public int getCount() {
        return this.positions.size();
    }

    public View inflatePage(ViewGroup container, int position) {
        // The view is inflated without a parent and added to the container by hand; destroyItem
        // later removes that same view.
        View v = this.inflater.inflate(2130903291, null, false);
        ((TextView) v.findViewById(2131624712)).setText((CharSequence) this.positions.get(Integer.valueOf(position)));
        container.addView(v);
        return v;
    }

    private ArrayList<Integer> buildRange(int listSize) {
        ArrayList<Integer> range = new ArrayList();
        // Starting at 1 gives the values 1 to listSize-1, which is why the caller passes the
        // number of remaining entries plus one.
        for (int i = 1; i < listSize; i++) {
            range.add(Integer.valueOf(i));
        }
        return range;
    }

    private ArrayList<Integer> shuffleInto(ArrayList<Integer> items, ArrayList<Integer> shuffled, int remainingItems, Random rand) {
        if (remainingItems <= 0) {
            return shuffled;
        }
        // Picks a random index below the count still left. remove gets the Integer object, so it
        // deletes that value rather than the element at that index. The recursion goes one level
        // per item.
        Integer nextPosition = (Integer) items.get(rand.nextInt(remainingItems));
        shuffled.add(nextPosition);
        items.remove(nextPosition);
        return shuffleInto(items, shuffled, remainingItems - 1, rand);
    }

    private void assignShuffledPages(List<String> content) {
        ArrayList<String> mutableContent = new ArrayList(content);
        Random rand = new Random();
        int listSizeWithoutWelcome = mutableContent.size() - 1;
        // The first entry keeps page 0; the remaining entries go to shuffled page positions.
        this.positions.put(Integer.valueOf(0), mutableContent.get(0));
        mutableContent.remove(0);
        ArrayList<Integer> shuffled = new ArrayList();
        // Pages 1 to listSizeWithoutWelcome take the other entries; with one entry the range is
        // empty and only page 0 is set.
        shuffleInto(buildRange(listSizeWithoutWelcome + 1), shuffled, listSizeWithoutWelcome, rand);
        int i = 0;
        // Example with four strings: the range is [1, 2, 3]; if the shuffle gives [3, 1, 2], page
        // 3 gets the second string, page 1 the third and page 2 the fourth.
        for (Integer position : shuffled) {
            this.positions.put(position, mutableContent.get(i));
            i++;
        }
    }
}
