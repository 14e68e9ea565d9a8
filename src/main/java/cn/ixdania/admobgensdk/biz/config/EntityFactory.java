/*
 * Serves string lists from one static EntityHolder by type code: the provider's loadItems maps
 * codes 0 to 7 onto the holder's getters. Unknown codes and null lists both yield an empty list,
 * so callers never receive null. Holder and provider are created once when the class loads and are
 * shared by all callers.
 */
package cn.ixdania.admobgensdk.biz.config;

import java.util.Collections;
import java.util.List;

import cn.ixdania.admobgensdk.biz.entity.EntityHolder;
import cn.ixdania.admobgensdk.biz.entity.EntityProvider;

/** Keeps the one EntityProvider, which serves the lists of the shared EntityHolder by type. */
public class EntityFactory {
    public static final int TYPE_TAGS = 0;
    public static final int TYPE_IDS = 1;
    public static final int TYPE_NAMES = 2;
    public static final int TYPE_URLS = 3;
    public static final int TYPE_TITLES = 4;
    public static final int TYPE_IMAGES = 5;
    public static final int TYPE_LINKS = 6;
    public static final int TYPE_EXTRAS = 7;

    private static final EntityHolder HOLDER = new EntityHolder();
    /**
     * The holder is read on every call, so changes to its lists show up on the next loadItems.
     */
    private static final EntityProvider PROVIDER = new EntityProvider() {
        @Override
        public List<String> loadItems(int type) {
            List<String> items;
            switch (type) {
                case TYPE_TAGS: items = HOLDER.getTags(); break;
                case TYPE_IDS: items = HOLDER.getIds(); break;
                case TYPE_NAMES: items = HOLDER.getNames(); break;
                case TYPE_URLS: items = HOLDER.getUrls(); break;
                case TYPE_TITLES: items = HOLDER.getTitles(); break;
                case TYPE_IMAGES: items = HOLDER.getImages(); break;
                case TYPE_LINKS: items = HOLDER.getLinks(); break;
                case TYPE_EXTRAS: items = HOLDER.getExtras(); break;
                default: items = null; break;
            }
            // Example: type 9 falls to default, items is null, and Collections.emptyList comes
            // back, which rejects any additions.
            return items == null ? Collections.<String>emptyList() : items;
        }
    };

    public static EntityHolder getHolder() {
        return HOLDER;
    }

    public static EntityProvider getProvider() {
        return PROVIDER;
    }
}
