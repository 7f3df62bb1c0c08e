package android.support.v4.a;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Stand-in for the support library's Fragment, on the framework's Fragment: the framework's
 * lifecycle calls reach the short-named methods that subclasses override, and the short getters and
 * starters hand on to the framework's.
 */
public class i extends Fragment {

    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    public void a(Bundle savedInstanceState) {
    }

    public void d(Bundle savedInstanceState) {
    }

    public void a(int requestCode, int resultCode, Intent data) {
    }

    public void s() {
    }

    public void t() {
    }

    public void u() {
    }

    public void g(Bundle args) {
        setArguments(args);
    }

    public Bundle h() {
        return getArguments();
    }

    public Activity j() {
        return getActivity();
    }

    public Resources k() {
        return getResources();
    }

    public CharSequence a(int resId) {
        return getText(resId);
    }

    public String b(int resId) {
        return getString(resId);
    }

    public void a(Intent intent) {
        startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        a(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return a(inflater, container, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        d(savedInstanceState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        a(requestCode, resultCode, data);
    }

    @Override
    public void onResume() {
        super.onResume();
        s();
    }

    @Override
    public void onPause() {
        super.onPause();
        t();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        u();
    }
}
