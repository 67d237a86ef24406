package com.cyvoria.cgg.fragment.scroll;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.maps.MapFragment;

/**
 * A MapFragment for use inside a ScrollView. Its map view is wrapped in a frame that reports
 * every touch-down and move to the OnGoogleMapTouchListener, so the page can stop the ScrollView
 * from taking the gesture (requestDisallowInterceptTouchEvent) and the drag pans the map.
 */
@SuppressWarnings("deprecation")
public class ScrollGoogleMapFragment extends MapFragment {

    private OnGoogleMapTouchListener googleMapTouchListener;

    public interface OnGoogleMapTouchListener {
        void onTouch();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mapView = super.onCreateView(inflater, container, savedInstanceState);
        TouchableWrapper wrapper = new TouchableWrapper(getActivity());
        wrapper.addView(mapView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return wrapper;
    }

    public void setGoogleMapTouchListener(OnGoogleMapTouchListener listener) {
        this.googleMapTouchListener = listener;
    }

    private class TouchableWrapper extends FrameLayout {

        TouchableWrapper(Context context) {
            super(context);
        }

        @Override
        public boolean dispatchTouchEvent(MotionEvent event) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                case MotionEvent.ACTION_MOVE:
                    if (googleMapTouchListener != null) {
                        googleMapTouchListener.onTouch();
                    }
                    break;
            }
            return super.dispatchTouchEvent(event);
        }
    }
}
