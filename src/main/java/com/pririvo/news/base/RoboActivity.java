/*
 * Ties a dependency injector to each activity's lifetime: it is obtained in onCreate, fills fields
 * in two stages around the layout, and is destroyed last in onDestroy, with the scoped object map
 * that RoboContext requires.
 */
package com.pririvo.news.base;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.google.inject.Key;
import com.pririvo.news.NewsAppState;

import java.util.HashMap;
import java.util.Map;

import roboguice.RoboGuice;
import roboguice.util.RoboContext;

/**
 * App的Activity基类：注入@Inject成员，设置布局后注入@InjectView成员，并登记到NewsAppState
 */
public class RoboActivity extends AppCompatActivity implements RoboContext {

    protected HashMap<Key<?>, Object> scopedObjects = new HashMap<Key<?>, Object>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate so injected fields are set before any superclass work; view
        // fields have to wait for onSupportContentChanged because no layout exists yet.
        RoboGuice.getInjector(this).injectMembersWithoutViews(this);
        super.onCreate(savedInstanceState);
        NewsAppState.registerActivity(this);
    }

    @Override
    public void onSupportContentChanged() {
        super.onSupportContentChanged();
        RoboGuice.getInjector(this).injectViewMembers(this);
    }

    @Override
    protected void onDestroy() {
        NewsAppState.unregisterActivity(this);
        super.onDestroy();
        // Destroyed only after super.onDestroy, so the superclass teardown still runs with the
        // injector alive.
        RoboGuice.destroyInjector(this);
    }

    @Override
    public Map<Key<?>, Object> getScopedObjectMap() {
        return scopedObjects;
    }

    public RoboActivity getActivity() {
        return this;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T findView(int id) {
        return (T) findViewById(id);
    }
}
