package com.fenberia.watch.example;

import com.fenberia.watch.libbase.L;
import com.fenberia.watch.libbase.model.BaseModelI;
import com.fenberia.watch.libbase.ui.BaseAppI;
import com.fenberia.watch.libplatform.ui.view.PlatformView;
import com.fenberia.watch.libplatform.ui.view.PlatformViewManager;

/**
 * The example's activity on the library's view_root layout, with a main view (id 0) and a detail
 * view (id 1) that has a model and a swipe-to-dismiss root.
 */
public class ExampleViewManager extends PlatformViewManager {
    public static final int VIEW_MAIN = 0;
    public static final int VIEW_DETAIL = 1;

    @Override
    public int _getLayoutId() {
        return R.layout.view_root;
    }

    @Override
    public void _onCreate(Object savedInstanceState) {
        _views.put(VIEW_MAIN, new BaseViewWrapper(VIEW_MAIN, new MainView()));
        _views.put(VIEW_DETAIL, new BaseViewWrapper(VIEW_DETAIL, new DetailView()));
    }

    public static class MainView extends PlatformView<BaseModelI> {
        public MainView() {
            super(null);
        }

        @Override
        public int _getLayoutId() {
            return R.layout.example_main;
        }

        @Override
        public boolean _isMainView() {
            return true;
        }
    }

    public static class DetailView extends PlatformView<DetailModel> {
        public DetailView() {
            super(DetailModel.class);
        }

        @Override
        public int _getLayoutId() {
            return R.layout.example_detail;
        }

        @Override
        public void _onShow() {
            L.w(TAG, "detail shown, arg: " + _getArg());
        }
    }

    /**
     * Counts the detail view's lifecycle calls.
     */
    public static class DetailModel implements BaseModelI {
        public int created, paused, resumed, destroyed;

        @Override
        public void onCreate(BaseAppI app) {
            created++;
        }

        @Override
        public void onPause() {
            paused++;
        }

        @Override
        public void onResume() {
            resumed++;
        }

        @Override
        public void onDestroy(BaseAppI app) {
            destroyed++;
        }
    }
}
