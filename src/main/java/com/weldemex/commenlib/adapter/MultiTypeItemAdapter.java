/*
 * Lets a MultiTypeSupport choose the layout for each row and can add one footer row after the
 * data. It passes -1 as the base layout id and inflates by view type itself, while binding still
 * goes through coverBind.
 */
package com.weldemex.commenlib.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public abstract class MultiTypeItemAdapter<T> extends CommRecyclerAdapter<T> {

    MultiTypeSupport<T> mSupporter;
    boolean hasFooder = false;
    Context ctx;

    public MultiTypeItemAdapter(List<T> list, Context ctx, MultiTypeSupport<T> supporter,
                                boolean hasFooder) {
        super( list, ctx, -1 );
        mSupporter = supporter;
        this.ctx = ctx;
        this.hasFooder = hasFooder;
    }

    @Override
    public CommVH onCreateViewHolder(ViewGroup viewGroup, int layoutId) {
        // The int received is the view type, mapped to a layout by the supporter. It is inflated
        // against the parent without attaching to it.
        View v = LayoutInflater.from( ctx ).inflate( mSupporter.getLayoutId( layoutId ), viewGroup, false );
        return new CommVH( v );
    }


    @Override
    public int getItemViewType(int position) {
        if (data == null) {
            return -1;
        }

        if (isFooder( position )) {
            // The footer row gets view type 2 without asking the supporter; for example, five
            // items with a footer give a count of 6, and position 5 lands here.
            return 2;
        } else {
            return mSupporter.getItemViewType( position, data.get( position ), isFooder( position ) );
        }

    }

    @Override
    public int getItemCount() {
        if (hasFooder&&data!=null) {
            // The extra footer row is counted only when data is non-null.
            return super.getItemCount()+1;
        } else {
            return super.getItemCount();
        }
    }

    public interface MultiTypeSupport<T>{
        int getLayoutId	(int	viewType);
        int getItemViewType	(int	viewType,	T	t,	boolean	isFooder	);
    }
}
