/*
 * Picks and builds the data-binding class for each layout this module owns. A static
 * SparseIntArray turns each layout resource id into a small local constant from 1 to 28.
 * getDataBinder switches on that constant, checks the root view's tag string, and constructs the
 * matching binding class. getLayoutId goes the other way, from a tag string to a layout resource
 * id, through InnerLayoutIdLookup, and convertBrIdToString turns binding-variable ids into names
 * through InnerBrLookup. All lookup state is static, filled once by static initializers when each
 * class loads, and shared by every instance.
 */
package welbemex.tordelor;

import app.resourceids.LayoutResources;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import welbemex.tordelor.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import welbemex.tordelor.databinding.ActivityFullScreenPluginBindingImpl;
import welbemex.tordelor.databinding.BottomNavigationViewModelBindingImpl;
import welbemex.tordelor.databinding.CloseUserMenuViewModelBindingImpl;
import welbemex.tordelor.databinding.CommunicateMessageViewModelBindingImpl;
import welbemex.tordelor.databinding.ConnectivitySnackbarBindingImpl;
import welbemex.tordelor.databinding.ContentViewModelBindingImpl;
import welbemex.tordelor.databinding.FragmentBrowserBindingImpl;
import welbemex.tordelor.databinding.FragmentBrowserNoNavBindingImpl;
import welbemex.tordelor.databinding.FragmentKgoBindingImpl;
import welbemex.tordelor.databinding.FragmentLoginBindingImpl;
import welbemex.tordelor.databinding.InternalBrowserControlViewModelBindingImpl;
import welbemex.tordelor.databinding.MessageCenterViewModelBindingImpl;
import welbemex.tordelor.databinding.NavigationMenuFooterViewModelBindingImpl;
import welbemex.tordelor.databinding.NavigationMenuLinkViewModelBindingImpl;
import welbemex.tordelor.databinding.NavigationMenuSectionHeaderViewModelBindingImpl;
import welbemex.tordelor.databinding.NavigationMenuSectionHeadingViewModelBindingImpl;
import welbemex.tordelor.databinding.NavigationMenuViewModelBindingImpl;
import welbemex.tordelor.databinding.ScreenViewModelBindingImpl;
import welbemex.tordelor.databinding.SplashDialogFragmentViewModelBindingImpl;
import welbemex.tordelor.databinding.SplashViewModelBindingImpl;
import welbemex.tordelor.databinding.TabbedContentViewModelBindingImpl;
import welbemex.tordelor.databinding.ToolbarViewModelBindingImpl;
import welbemex.tordelor.databinding.UserMenuSectionHeadingViewModelBindingImpl;
import welbemex.tordelor.databinding.UserMenuSectionLinkViewModelBindingImpl;
import welbemex.tordelor.databinding.UserMenuViewModelBindingImpl;
import welbemex.tordelor.databinding.ViewPagerViewModelBindingImpl;
import welbemex.tordelor.databinding.WebContentViewModelBindingImpl;
import welbemex.tordelor.databinding.WebViewViewModelBindingImpl;

/**
 * Overrides the androidx DataBinderMapper hooks. Instances hold no fields of their own, so any
 * number of them answer every query the same way from the shared static tables.
 */
public class DataBinderMapperImpl extends androidx.databinding.DataBinderMapper {

  /**
   * The local constants start at 1, not 0, because SparseIntArray.get returns 0 for a missing key;
   * 0 can then only mean the layout id is not one of this mapper's layouts.
   */
  private static final int LAYOUT_ACTIVITYFULLSCREENPLUGIN = 1;

  private static final int LAYOUT_BOTTOMNAVIGATIONVIEWMODEL = 2;

  private static final int LAYOUT_CLOSEUSERMENUVIEWMODEL = 3;

  private static final int LAYOUT_COMMUNICATEMESSAGEVIEWMODEL = 4;

  private static final int LAYOUT_CONNECTIVITYSNACKBAR = 5;

  private static final int LAYOUT_CONTENTVIEWMODEL = 6;

  private static final int LAYOUT_FRAGMENTBROWSER = 7;

  private static final int LAYOUT_FRAGMENTBROWSERNONAV = 8;

  private static final int LAYOUT_FRAGMENTKGO = 9;

  private static final int LAYOUT_FRAGMENTLOGIN = 10;

  private static final int LAYOUT_INTERNALBROWSERCONTROLVIEWMODEL = 11;

  private static final int LAYOUT_MESSAGECENTERVIEWMODEL = 12;

  private static final int LAYOUT_NAVIGATIONMENUFOOTERVIEWMODEL = 13;

  private static final int LAYOUT_NAVIGATIONMENULINKVIEWMODEL = 14;

  private static final int LAYOUT_NAVIGATIONMENUSECTIONHEADERVIEWMODEL = 15;

  private static final int LAYOUT_NAVIGATIONMENUSECTIONHEADINGVIEWMODEL = 16;

  private static final int LAYOUT_NAVIGATIONMENUVIEWMODEL = 17;

  private static final int LAYOUT_SCREENVIEWMODEL = 18;

  private static final int LAYOUT_SPLASHDIALOGFRAGMENTVIEWMODEL = 19;

  private static final int LAYOUT_SPLASHVIEWMODEL = 20;

  private static final int LAYOUT_TABBEDCONTENTVIEWMODEL = 21;

  private static final int LAYOUT_TOOLBARVIEWMODEL = 22;

  private static final int LAYOUT_USERMENUSECTIONHEADINGVIEWMODEL = 23;

  private static final int LAYOUT_USERMENUSECTIONLINKVIEWMODEL = 24;

  private static final int LAYOUT_USERMENUVIEWMODEL = 25;

  private static final int LAYOUT_VIEWPAGERVIEWMODEL = 26;

  private static final int LAYOUT_WEBCONTENTVIEWMODEL = 27;

  /**
   * The constants run from 1 to 28 with no gaps, one per switch case in getDataBinder and one per
   * put in the static block below; a new layout needs a fresh value in all three places.
   */
  private static final int LAYOUT_WEBVIEWVIEWMODEL = 28;

  /**
   * Keys are layout resource ids from LayoutResources and values are the local constants above;
   * the capacity of 28 matches the number of puts, so the array is sized for them up front.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(28);

  static {
    // SparseIntArray keeps its keys sorted whatever order the puts come in, so reordering these
    // lines changes nothing. If two resource ids were equal, the later put would overwrite the
    // earlier one.
    INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutResources.activity_full_screen_plugin, LAYOUT_ACTIVITYFULLSCREENPLUGIN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutResources.bottom_navigation_view_model, LAYOUT_BOTTOMNAVIGATIONVIEWMODEL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutResources.close_user_menu_view_model, LAYOUT_CLOSEUSERMENUVIEWMODEL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutResources.communicate_message_view_model, LAYOUT_COMMUNICATEMESSAGEVIEWMODEL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutResources.connectivity_snackbar, LAYOUT_CONNECTIVITYSNACKBAR);
    INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutResources.content_view_model, LAYOUT_CONTENTVIEWMODEL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutResources.fragment_browser, LAYOUT_FRAGMENTBROWSER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutResources.fragment_browser_no_nav, LAYOUT_FRAGMENTBROWSERNONAV);
    INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutResources.fragment_kgo, LAYOUT_FRAGMENTKGO);
    INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutResources.fragment_login, LAYOUT_FRAGMENTLOGIN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutResources.internal_browser_control_view_model, LAYOUT_INTERNALBROWSERCONTROLVIEWMODEL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutResources.message_center_view_model, LAYOUT_MESSAGECENTERVIEWMODEL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutResources.navigation_menu_footer_view_model, LAYOUT_NAVIGATIONMENUFOOTERVIEWMODEL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutResources.navigation_menu_link_view_model, LAYOUT_NAVIGATIONMENULINKVIEWMODEL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutResources.navigation_menu_section_header_view_model, LAYOUT_NAVIGATIONMENUSECTIONHEADERVIEWMODEL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutResources.navigation_menu_section_heading_view_model, LAYOUT_NAVIGATIONMENUSECTIONHEADINGVIEWMODEL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutResources.navigation_menu_view_model, LAYOUT_NAVIGATIONMENUVIEWMODEL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutResources.screen_view_model, LAYOUT_SCREENVIEWMODEL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutResources.splash_dialog_fragment_view_model, LAYOUT_SPLASHDIALOGFRAGMENTVIEWMODEL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutResources.splash_view_model, LAYOUT_SPLASHVIEWMODEL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutResources.tabbed_content_view_model, LAYOUT_TABBEDCONTENTVIEWMODEL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutResources.toolbar_view_model, LAYOUT_TOOLBARVIEWMODEL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutResources.user_menu_section_heading_view_model, LAYOUT_USERMENUSECTIONHEADINGVIEWMODEL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutResources.user_menu_section_link_view_model, LAYOUT_USERMENUSECTIONLINKVIEWMODEL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutResources.user_menu_view_model, LAYOUT_USERMENUVIEWMODEL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutResources.view_pager_view_model, LAYOUT_VIEWPAGERVIEWMODEL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutResources.web_content_view_model, LAYOUT_WEBCONTENTVIEWMODEL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutResources.web_view_view_model, LAYOUT_WEBVIEWVIEWMODEL);
  }

  /**
   * Returns a single extra mapper, the base adapters one, which sits outside this module, so
   * lookups can reach bindings and ids this class does not list itself.
   */
  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    // A new instance is built on every call; the list has room for exactly this one entry.
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * Builds the binding for one root view. For example, layoutId equal to
   * LayoutResources.fragment_login maps to 10, the tag must then equal "layout/fragment_login_0",
   * and a FragmentLoginBindingImpl wrapping the view comes back. An id missing from the table maps
   * to 0, skips the whole block and yields null, so callers can try another mapper.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // This is the only step that narrows a large resource id down to a switch-friendly value;
    // every later branch depends on it.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    // Only positive values enter the block; the lookup default of 0 is the only non-positive value
    // it can return, since all stored values lie between 1 and 28.
    if(localizedLayoutId > 0) {
      // The tag is read only after the layout is known to belong here, so unrelated views are
      // never asked for one.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // There is no default branch. Every positive value the lookup can return has a case, and
      // each case either returns or throws, so nothing falls through to the next case.
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITYFULLSCREENPLUGIN: {
          // Calling equals on the string literal makes a tag of any other type, such as a
          // non-String object, simply fail the test and reach the throw below instead of raising a
          // ClassCastException.
          if ("layout/activity_full_screen_plugin_0".equals(tag)) {
            return new ActivityFullScreenPluginBindingImpl(component, view);
          }
          // The message includes the received tag, so a tag that does not match the layout being
          // bound shows up as an IllegalArgumentException that names it.
          throw new IllegalArgumentException("The tag for activity_full_screen_plugin is invalid. Received: " + tag);
        }
        case  LAYOUT_BOTTOMNAVIGATIONVIEWMODEL: {
          if ("layout/bottom_navigation_view_model_0".equals(tag)) {
            return new BottomNavigationViewModelBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for bottom_navigation_view_model is invalid. Received: " + tag);
        }
        case  LAYOUT_CLOSEUSERMENUVIEWMODEL: {
          if ("layout/close_user_menu_view_model_0".equals(tag)) {
            return new CloseUserMenuViewModelBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for close_user_menu_view_model is invalid. Received: " + tag);
        }
        case  LAYOUT_COMMUNICATEMESSAGEVIEWMODEL: {
          if ("layout/communicate_message_view_model_0".equals(tag)) {
            return new CommunicateMessageViewModelBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for communicate_message_view_model is invalid. Received: " + tag);
        }
        case  LAYOUT_CONNECTIVITYSNACKBAR: {
          if ("layout/connectivity_snackbar_0".equals(tag)) {
            return new ConnectivitySnackbarBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for connectivity_snackbar is invalid. Received: " + tag);
        }
        case  LAYOUT_CONTENTVIEWMODEL: {
          if ("layout/content_view_model_0".equals(tag)) {
            return new ContentViewModelBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for content_view_model is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTBROWSER: {
          if ("layout/fragment_browser_0".equals(tag)) {
            return new FragmentBrowserBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_browser is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTBROWSERNONAV: {
          if ("layout/fragment_browser_no_nav_0".equals(tag)) {
            return new FragmentBrowserNoNavBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_browser_no_nav is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTKGO: {
          if ("layout/fragment_kgo_0".equals(tag)) {
            return new FragmentKgoBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_kgo is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTLOGIN: {
          if ("layout/fragment_login_0".equals(tag)) {
            return new FragmentLoginBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_login is invalid. Received: " + tag);
        }
        case  LAYOUT_INTERNALBROWSERCONTROLVIEWMODEL: {
          if ("layout/internal_browser_control_view_model_0".equals(tag)) {
            return new InternalBrowserControlViewModelBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for internal_browser_control_view_model is invalid. Received: " + tag);
        }
        case  LAYOUT_MESSAGECENTERVIEWMODEL: {
          if ("layout/message_center_view_model_0".equals(tag)) {
            return new MessageCenterViewModelBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for message_center_view_model is invalid. Received: " + tag);
        }
        case  LAYOUT_NAVIGATIONMENUFOOTERVIEWMODEL: {
          if ("layout/navigation_menu_footer_view_model_0".equals(tag)) {
            return new NavigationMenuFooterViewModelBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for navigation_menu_footer_view_model is invalid. Received: " + tag);
        }
        case  LAYOUT_NAVIGATIONMENULINKVIEWMODEL: {
          if ("layout/navigation_menu_link_view_model_0".equals(tag)) {
            return new NavigationMenuLinkViewModelBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for navigation_menu_link_view_model is invalid. Received: " + tag);
        }
        case  LAYOUT_NAVIGATIONMENUSECTIONHEADERVIEWMODEL: {
          if ("layout/navigation_menu_section_header_view_model_0".equals(tag)) {
            return new NavigationMenuSectionHeaderViewModelBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for navigation_menu_section_header_view_model is invalid. Received: " + tag);
        }
        case  LAYOUT_NAVIGATIONMENUSECTIONHEADINGVIEWMODEL: {
          if ("layout/navigation_menu_section_heading_view_model_0".equals(tag)) {
            return new NavigationMenuSectionHeadingViewModelBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for navigation_menu_section_heading_view_model is invalid. Received: " + tag);
        }
        case  LAYOUT_NAVIGATIONMENUVIEWMODEL: {
          if ("layout/navigation_menu_view_model_0".equals(tag)) {
            return new NavigationMenuViewModelBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for navigation_menu_view_model is invalid. Received: " + tag);
        }
        case  LAYOUT_SCREENVIEWMODEL: {
          if ("layout/screen_view_model_0".equals(tag)) {
            return new ScreenViewModelBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for screen_view_model is invalid. Received: " + tag);
        }
        case  LAYOUT_SPLASHDIALOGFRAGMENTVIEWMODEL: {
          if ("layout/splash_dialog_fragment_view_model_0".equals(tag)) {
            return new SplashDialogFragmentViewModelBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for splash_dialog_fragment_view_model is invalid. Received: " + tag);
        }
        case  LAYOUT_SPLASHVIEWMODEL: {
          if ("layout/splash_view_model_0".equals(tag)) {
            return new SplashViewModelBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for splash_view_model is invalid. Received: " + tag);
        }
        case  LAYOUT_TABBEDCONTENTVIEWMODEL: {
          if ("layout/tabbed_content_view_model_0".equals(tag)) {
            return new TabbedContentViewModelBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for tabbed_content_view_model is invalid. Received: " + tag);
        }
        case  LAYOUT_TOOLBARVIEWMODEL: {
          if ("layout/toolbar_view_model_0".equals(tag)) {
            return new ToolbarViewModelBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for toolbar_view_model is invalid. Received: " + tag);
        }
        case  LAYOUT_USERMENUSECTIONHEADINGVIEWMODEL: {
          if ("layout/user_menu_section_heading_view_model_0".equals(tag)) {
            return new UserMenuSectionHeadingViewModelBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for user_menu_section_heading_view_model is invalid. Received: " + tag);
        }
        case  LAYOUT_USERMENUSECTIONLINKVIEWMODEL: {
          if ("layout/user_menu_section_link_view_model_0".equals(tag)) {
            return new UserMenuSectionLinkViewModelBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for user_menu_section_link_view_model is invalid. Received: " + tag);
        }
        case  LAYOUT_USERMENUVIEWMODEL: {
          if ("layout/user_menu_view_model_0".equals(tag)) {
            return new UserMenuViewModelBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for user_menu_view_model is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWPAGERVIEWMODEL: {
          if ("layout/view_pager_view_model_0".equals(tag)) {
            return new ViewPagerViewModelBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for view_pager_view_model is invalid. Received: " + tag);
        }
        case  LAYOUT_WEBCONTENTVIEWMODEL: {
          if ("layout/web_content_view_model_0".equals(tag)) {
            return new WebContentViewModelBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for web_content_view_model is invalid. Received: " + tag);
        }
        // The last case. Its tag string must match the key for the same layout in
        // InnerLayoutIdLookup, or getLayoutId and getDataBinder disagree about this layout.
        case  LAYOUT_WEBVIEWVIEWMODEL: {
          if ("layout/web_view_view_model_0".equals(tag)) {
            return new WebViewViewModelBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for web_view_view_model is invalid. Received: " + tag);
        }
      }
    }
    // Reached only when the layout id is not in INTERNAL_LAYOUT_ID_LOOKUP; a known id with a wrong
    // or missing tag throws before this point.
    return null;
  }

  /**
   * Maps a tag string back to a layout resource id. For example, "layout/toolbar_view_model_0"
   * returns LayoutResources.toolbar_view_model. A null tag or a string not in the table returns 0.
   */
  @Override
  public int getLayoutId(String tag) {
    // The early return keeps a null tag out of the HashMap and gives the same 0 an unknown tag
    // would.
    if (tag == null) {
      return 0;
    }
    // The map stores boxed Integers, so a miss comes back as null, and it is tested before
    // unboxing to avoid a NullPointerException.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  /**
   * Multi-view variant. It returns null for a null or empty array, and it returns null for an
   * unknown layout id. For a known id it only checks that the first view carries a tag, throwing
   * if not. No branch here constructs a binding, so for every known layout the result is null once
   * the tag check passes.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // Tested first so that views[0] below is never read from an empty or null array.
    if(views == null || views.length == 0) {
      return null;
    }
    // Uses the same table as the single-view method, so both treat exactly the same 28 layout ids
    // as belonging here.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only the first view's tag is inspected; tags on the remaining views are never read.
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    // Both the unknown-id path and the tagged known-id path end here with null.
    return null;
  }

  /**
   * Looks up a binding-variable id in InnerBrLookup; ids 0 to 7 return a name, for example 7 gives
   * "viewModel" and 5 gives "hasConnectivity", while any other id returns null from
   * SparseArray.get.
   */
  @Override
  public String convertBrIdToString(int localId) {
    // No range check is made before the lookup; negative or large ids just miss and return null
    // rather than throwing.
    return InnerBrLookup.sKeys.get(localId);
  }

  /**
   * Public static id-to-name table for binding variables, sized at 8 for its 8 entries. It is
   * filled when this nested class is first touched, which can be later than when the outer class
   * loads.
   */
  public static final class InnerBrLookup {
    public static final SparseArray<String> sKeys = new SparseArray<String>(8);

    static {
      // Keys run from 0 to 7 without gaps, in the same order as the names sorted alphabetically,
      // with "_all" first.
      sKeys.put(0, "_all");
      sKeys.put(1, "activityInForeground");
      sKeys.put(2, "communicateSessionData");
      sKeys.put(3, "currentActivity");
      sKeys.put(4, "currentAppLockResult");
      sKeys.put(5, "hasConnectivity");
      sKeys.put(6, "runningActivityCount");
      sKeys.put(7, "viewModel");
    }
  }

  /**
   * Public static tag-to-layout-id table used by getLayoutId, filled when this nested class is
   * first touched. Its 28 keys are the same strings that getDataBinder compares against, so
   * adding, removing or renaming a layout means changing the constant, the SparseIntArray put, the
   * switch case and the entry here together.
   */
  public static final class InnerLayoutIdLookup {
    public static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(28);

    static {
      // Each value is the same resource id used as a key in INTERNAL_LAYOUT_ID_LOOKUP. So the id
      // that getLayoutId returns for a tag, when passed to getDataBinder with a view carrying that
      // same tag, reaches the matching case and passes its tag check.
      sKeys.put("layout/activity_full_screen_plugin_0", LayoutResources.activity_full_screen_plugin);
      sKeys.put("layout/bottom_navigation_view_model_0", LayoutResources.bottom_navigation_view_model);
      sKeys.put("layout/close_user_menu_view_model_0", LayoutResources.close_user_menu_view_model);
      sKeys.put("layout/communicate_message_view_model_0", LayoutResources.communicate_message_view_model);
      sKeys.put("layout/connectivity_snackbar_0", LayoutResources.connectivity_snackbar);
      sKeys.put("layout/content_view_model_0", LayoutResources.content_view_model);
      sKeys.put("layout/fragment_browser_0", LayoutResources.fragment_browser);
      sKeys.put("layout/fragment_browser_no_nav_0", LayoutResources.fragment_browser_no_nav);
      sKeys.put("layout/fragment_kgo_0", LayoutResources.fragment_kgo);
      sKeys.put("layout/fragment_login_0", LayoutResources.fragment_login);
      sKeys.put("layout/internal_browser_control_view_model_0", LayoutResources.internal_browser_control_view_model);
      sKeys.put("layout/message_center_view_model_0", LayoutResources.message_center_view_model);
      sKeys.put("layout/navigation_menu_footer_view_model_0", LayoutResources.navigation_menu_footer_view_model);
      sKeys.put("layout/navigation_menu_link_view_model_0", LayoutResources.navigation_menu_link_view_model);
      sKeys.put("layout/navigation_menu_section_header_view_model_0", LayoutResources.navigation_menu_section_header_view_model);
      sKeys.put("layout/navigation_menu_section_heading_view_model_0", LayoutResources.navigation_menu_section_heading_view_model);
      sKeys.put("layout/navigation_menu_view_model_0", LayoutResources.navigation_menu_view_model);
      sKeys.put("layout/screen_view_model_0", LayoutResources.screen_view_model);
      sKeys.put("layout/splash_dialog_fragment_view_model_0", LayoutResources.splash_dialog_fragment_view_model);
      sKeys.put("layout/splash_view_model_0", LayoutResources.splash_view_model);
      sKeys.put("layout/tabbed_content_view_model_0", LayoutResources.tabbed_content_view_model);
      sKeys.put("layout/toolbar_view_model_0", LayoutResources.toolbar_view_model);
      sKeys.put("layout/user_menu_section_heading_view_model_0", LayoutResources.user_menu_section_heading_view_model);
      sKeys.put("layout/user_menu_section_link_view_model_0", LayoutResources.user_menu_section_link_view_model);
      sKeys.put("layout/user_menu_view_model_0", LayoutResources.user_menu_view_model);
      sKeys.put("layout/view_pager_view_model_0", LayoutResources.view_pager_view_model);
      sKeys.put("layout/web_content_view_model_0", LayoutResources.web_content_view_model);
      // The final entry. The map ends up with exactly 28 keys and no duplicates, one for each
      // local layout constant.
      sKeys.put("layout/web_view_view_model_0", LayoutResources.web_view_view_model);
    }
  }
}
