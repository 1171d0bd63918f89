/*
 * List adapter for the navigation menu that flattens a Menu's sections into one run of positions.
 * Section titles and menu items are kept in two sparse arrays keyed by position. The constructor
 * builds that layout once and derives pressed and normal text colours from the site theme.
 * getItemViewType, getItem and getView then look a position up in the title array first and fall
 * back to the item array. Titles render as non-clickable headings or blank spacers, and items
 * render as rows with an optional icon and subtitle.
 */
package app.tordelor.nav;

import app.resourceids.DimenResources;

import app.resourceids.LayoutResources;

import app.resourceids.Ids;

import android.content.Context;
import android.content.res.ColorStateList;
import android.text.TextUtils;
import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import logging.Logger;
import app.menu.NavItem;
import app.menu.Menu;
import app.menu.NavSection;
import welbemex.tordelor.R;
import app.site.AppState;
import app.site.SiteTheme;
import request.TabLink;
import com.squareup.picasso.Picasso;

public final class NavMenuAdapter extends BaseAdapter {
    /**
     * Maps a position to a title; an empty string marks a spacer row that stands in for a later
     * untitled section.
     */
    public SparseArray<String> sectionTitles;
    /**
     * Maps a position to a menu item; its keys never overlap those of sectionTitles, because each
     * position is used once.
     */
    public SparseArray<NavItem> menuItems;
    /**
     * Total number of rows, titles and items together; while the constructor runs it is the next
     * free position.
     */
    public int itemCount = 0;
    /**
     * When true, each item row's tag is stored under the left_drawer_list key instead of as the
     * view's plain tag.
     */
    public final boolean leftDrawer;
    /**
     * Null when no theme was available at construction; item text then keeps its layout colour.
     */
    public ColorStateList textColors;


    public NavMenuAdapter(Menu navMenu, boolean leftDrawer) {
        sectionTitles = new SparseArray<>();
        menuItems = new SparseArray<>();
        SparseBooleanArray lastItems = new SparseBooleanArray();

        if (navMenu != null) {
            List<NavSection> sections = navMenu.getSections();

            if (sections != null) {
                for (NavSection section : sections) {
                    String sectionTitle = section.title;
                    List<NavItem> items = section.items;

                    // don't add the section title to the positions if the title
                    // is empty and if this is the first section
                    if (items.size() > 0) {
                        // Trace for the sections (null, [A, B]), ("S", [C]), (null, [D]): the
                        // positions are 0 A, 1 B, 2 "S", 3 C, 4 "", 5 D, giving itemCount 6. A
                        // section with no items adds no rows at all, not even its title.
                        if ((sectionTitle != null) || (itemCount > 0)) {
                            if (sectionTitle == null) {
                                sectionTitle = "";
                            }

                            this.sectionTitles.put(itemCount, sectionTitle);
                            itemCount++;
                        }

                        for (int i = 0; i < items.size(); i++) {
                            this.menuItems.put(itemCount, items.get(i));
                            itemCount++;
                        }

                        lastItems.put(itemCount - 1, true);
                    }
                }
            }
        }

        SiteTheme theme = AppState.getTheme();

        if (theme == null) {
            Logger.info("menu adapter got null theme");
            textColors = null;
        } else {
            // ColorStateList picks the first entry whose states match, and the empty array matches
            // every state, so the pressed entry has to come first.
            int[][] states = new int[][]{
                new int[]{android.R.attr.state_pressed},  // pressed
                new int[]{}  // normal
            };

            int[] colors = new int[]{
                theme.navmenuLinkSelectedColor,  // pressed
                theme.navmenuLinkColor           // normal
            };

            this.textColors = new ColorStateList(states, colors);
        }

        this.leftDrawer = leftDrawer;
    }

    @Override
    public int getCount() {
        return itemCount;
    }

    @Override
    public Object getItem(int position) {
        // section titles are stored in a separate sparse array
        // from the menu items, so check there first, and if
        // nothing is found, check the menu items
        String res = sectionTitles.get(position);
        // Returns a String for a title position, a NavItem for an item position, and null for a
        // position in neither.
        if (res != null) {
            return res;
        }
        return menuItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View vConvert, ViewGroup parent) {
        int itemViewType = getItemViewType(position);
        View listItemView = null;

        SiteTheme theme = AppState.getTheme();
        Context context = parent.getContext();

        switch (itemViewType) {
            case 0:
                // A recycled view is reused only if it holds an item title, so a heading or spacer
                // view handed back for this position is replaced by a fresh inflation.
                if ((vConvert == null) || (vConvert.findViewById(Ids.navmenuItemTitle) == null)) {
                    listItemView = LayoutInflater.from(parent.getContext()).
                        inflate(LayoutResources.navmenu_item, null);

                    TextView textView = listItemView.findViewById(Ids.navmenuItemTitle);

                    // for navigation drawer menu
                    if (textColors != null) {
                        textView.setTextColor(textColors);
                    }

                    // Theme styling is applied only when a row is inflated; reused rows keep the
                    // look they were given at that time.
                    if (theme != null) {
                        textView.setTextSize(theme.baseFontSize);
                        listItemView.setBackgroundColor(theme.navmenuListBackgroundColor);

                        // secondary text view
                        TextView secondary = listItemView.findViewById(Ids.navmenuItemSubtitle);
                        secondary.setTextColor(theme.navmenuSecondaryTextColor);

                        // The subtitle is three quarters of the base size, rounded: a base of 15
                        // gives 11.25, which rounds to 11.
                        float textSize = Math.round((double) theme.baseFontSize * 0.75D);
                        secondary.setTextSize(textSize);
                    }
                } else {
                    listItemView = vConvert;
                }

                NavItem ni = (NavItem) this.getItem(position);
                ImageView image = listItemView.findViewById(Ids.navmenuItemIcon);

                TabLink tab = ni.link;
                View textcontainer = listItemView.findViewById(Ids.navMenuTextContainer);

                // With a link, the icon is loaded through Picasso from the link's URL and shown.
                // Without one, the icon is hidden and the text gets the horizontal-padding
                // dimension on its left instead.
                if (tab != null) {
                    // set icon
                    Picasso.get().load(tab.getUrl()).into(image, null);
                    image.setVisibility(View.VISIBLE);

                    // add description to items that require clicks/taps, so a screen
                    // reader can read the label for a button.
                    String desc = ni.description;
                    if (desc != null) {
                        image.setContentDescription(desc);
                    }

                    int paddingRight = textcontainer.getPaddingRight();
                    int paddingTop = textcontainer.getPaddingTop();
                    textcontainer.setPadding(
                        paddingRight,
                        paddingTop,
                        textcontainer.getPaddingRight(),
                        textcontainer.getPaddingBottom()
                    );

                } else {
                    // add padding
                    float result = context.getResources().
                        getDimension(DimenResources.navListItemTextHorizontalPadding);

                    int paddingLeft = (int) result;
                    int paddingTop = textcontainer.getPaddingTop();
                    textcontainer.setPadding(
                        paddingLeft,
                        paddingTop,
                        textcontainer.getPaddingRight(),
                        textcontainer.getPaddingBottom()
                    );

                    image.setVisibility(View.GONE);
                }

                TextView title = listItemView.findViewById(Ids.navmenuItemTitle);
                title.setText(ni.title);

                TextView subtitle = listItemView.findViewById(Ids.navmenuItemSubtitle);
                String subtitleText = ni.subtitle;
                if (!TextUtils.isEmpty(subtitleText)) {
                    subtitle.setText(subtitleText);
                    subtitle.setVisibility(View.VISIBLE);

                } else {
                    subtitle.setVisibility(View.GONE);
                }

                if (this.leftDrawer) {
                    listItemView.setTag(Ids.left_drawer_list, ni.tag);

                } else {
                    listItemView.setTag(ni.tag);
                }
                break;

            // Section rows are inflated fresh on every call, without reusing vConvert. An empty
            // title selects the spacer layout and any other title the heading layout.
            case 1:
                if (TextUtils.isEmpty((String) getItem(position))) {
                    listItemView = LayoutInflater.from(parent.getContext()).
                        inflate(LayoutResources.navmenu_section_empty, null);

                    if (theme != null) {
                        // Spacer height is three standard paddings, so a padding of 8 gives a
                        // minimum height of 24.
                        listItemView.setMinimumHeight(3 * theme.standardPadding);
                        listItemView.setBackgroundColor(theme.navmenuBackgroundColor);
                    }

                } else {
                    listItemView = LayoutInflater.from(parent.getContext()).
                        inflate(LayoutResources.navmenu_section_heading, null);

                    float result = context.getResources().
                        getDimension(R.dimen.navListItemTextHorizontalPadding);

                    int i = (int) result;

                    if (theme != null) {
                        ((TextView) listItemView).setTextColor(theme.navmenuTextColor);
                        listItemView.setBackgroundColor(theme.navmenuBackgroundColor);
                        // Heading padding uses the horizontal dimension on the left, right and
                        // bottom, with three standard paddings on top.
                        listItemView.setPadding(i, 3 * theme.standardPadding, i, i);
                    }
                    TextView titleView = (TextView) listItemView;
                    titleView.setText((String) getItem(position));

                    // Headings are made focusable, in touch mode too, so focus can rest on them.
                    listItemView.setFocusable(true);
                    listItemView.setFocusableInTouchMode(true);
                }
                break;

            default:
                // Not reached while getItemViewType returns only 0 or 1; if it were, the method
                // would return null.
                Logger.warn("Problem in drawer adapter - view type out of bounds");
        }
        return listItemView;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // section title strings are stored in a separate array
        // from the menu items, so position is a section title
        if (sectionTitles.get(position) != null) {
            return 1;     // section title (non-clickable string)
        }
        return 0;  // menu item (clickable)
    }
}
