package com.weldemex.loginlib.activity.country;

import cdflynn.android.library.scroller.SectionScrollAdapter;

import com.weldemex.loginlib.bean.Country;
import com.weldemex.loginlib.bean.Section;

import java.util.ArrayList;
import java.util.List;

//创建ScrollerAdapter 区域性快速查找
public class ContactScrollerAdapter implements SectionScrollAdapter {

    // Region: instance vars. --------------------------------------------------------
    private List<Section> mSections;

    // Region: SectionScrollAdapter iface. --------------------------------------------------------
    // How many sections are there overall
    @Override
    public int getSectionCount() {
        // mSections is always set by the constructor, so this never sees null, but it may be
        // empty.
        return mSections.size();
    }

    // What is the associated section title
    @Override
    public String getSectionTitle(int section) {
        return mSections.get(section).getTitle();
    }

    // What is the section height weight
    @Override
    public int getSectionWeight(int section) {
        return mSections.get(section).getWeight();
    }

    // Region: adapter specific. --------------------------------------------------------
    // Construct an adapter instance, may throw an exception if dataset is bad
    public ContactScrollerAdapter(final List<Country> contacts) {
        initWithContacts(contacts);
    }

    // Return the section at that position.
    public Section fromSectionIndex(final int index) {
        return mSections.get(index);
    }

    // Get a section that an item lies within.
    public Section fromItemIndex(final int index) {
        // Sections are scanned in list order, so they must be sorted by start index. The first one
        // whose end (index + weight) is past the position wins.
        for (Section section : mSections) {
            if (index < section.getIndex() + section.getWeight()) {
                return section;
            }
        }

        // A position past every section falls back to the last one. An empty section list throws
        // here.
        return mSections.get(mSections.size() - 1);
    }

    // Return the first list position of a section.
    public int positionFromSection(final int section) {
        // The weights of all earlier sections are summed. For example, weights 3, 5, 2 put section
        // 2 at position 8.
        int position = 0;
        for (int idx = 0; idx < section; idx++) {
            position += mSections.get(idx).getWeight();
        }
        return position;
    }

    // Return the section a position lies within.
    public int sectionFromPosition(final int position) {
        // This uses the same rule as fromItemIndex but returns the list index. A position of -1
        // resolves to section 0.
        for (int idx = 0; idx < mSections.size(); idx++) {
            Section section = mSections.get(idx);
            if (position < section.getIndex() + section.getWeight()) {
                return idx;
            }
        }
        return mSections.size() - 1;
    }

    // Region: private helpers. --------------------------------------------------------
    private void initWithContacts(final List<Country> contacts) {
        // Each country entry adds one section. Its weight is the size of that entry's list.
        mSections = new ArrayList<>();
        String title;
        int id = 0;
        for (int pos = 0; pos < contacts.size(); pos++) {
            title = contacts.get(pos).getData().get(pos).getIndex();
            mSections.add(new Section(id, title, contacts.get(pos).getData().get(pos).getList().size()));

            id += contacts.get(pos).getData().get(pos).getList().size();
        }
    }
}
