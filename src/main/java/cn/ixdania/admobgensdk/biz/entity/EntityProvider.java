/*
 * Abstract source of string lists selected by an integer type. getInstance delegates to
 * EntityFactory.getProvider, so it returns whatever provider that factory supplies.
 */
package cn.ixdania.admobgensdk.biz.entity;

import java.util.List;

import cn.ixdania.admobgensdk.biz.config.EntityFactory;

public abstract class EntityProvider {
    protected EntityProvider() {
    }

    public static EntityProvider getInstance() {
        return EntityFactory.getProvider();
    }

    public abstract List<String> loadItems(int type);
}
