/*
 * Adapts the chat overview cursor into list rows. The three listed item types each get their own
 * ChatOverviewItemDecorator in a static map. Every accepted view type inflates the same row
 * layout, and an unexpected view type stops with a RuntimeException.
 */
package com.quanovan.android.neveralonemessenger;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belmevia.sdk.pub.db.data.SCBoardEventData;
import com.belmevia.sdk.pub.gui.boardlistitem.adapter.SCBoardCursorAdapter;
import com.belmevia.sdk.pub.gui.boardlistitem.controller.BoardListItemType;
import com.belmevia.sdk.pub.gui.boardlistitem.controller.IBoardListItemBaseController;
import com.belmevia.sdk.pub.gui.boardlistitem.controller.IBoardListItemBaseViewHolder;
import com.belmevia.sdk.pub.gui.boardlistitem.controller.IBoardListItemControllerFactory;
import com.belmevia.sdk.pub.gui.boardlistitem.decorator.SCBoardListItemBaseDecorator;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescriptionMap;
import com.belmevia.sdk.pub.gui.core.decorator.IDecorator;

import java.util.Map;
import java.util.TreeMap;

public class ChatOverviewCursorAdapter extends SCBoardCursorAdapter {

    /**
     * Passed by ChatOverViewLoaderHandler into the constructor. It holds one separate decorator
     * instance per item type.
     */
    public static Map<BoardListItemType, SCBoardListItemBaseDecorator> DECORATOR_MAP =
            new TreeMap<BoardListItemType, SCBoardListItemBaseDecorator>();
    static{
        DECORATOR_MAP.put(BoardListItemType.Call, new ChatOverviewItemDecorator());
        DECORATOR_MAP.put(BoardListItemType.Text, new ChatOverviewItemDecorator());
        DECORATOR_MAP.put(BoardListItemType.Rich, new ChatOverviewItemDecorator());
    }

    public ChatOverviewCursorAdapter(Context context, Cursor c,
                                     IBoardListItemControllerFactory medatorFactory,
                                     SCViewDescriptionMap viewDescriptions,
                                     Map<BoardListItemType, SCBoardListItemBaseDecorator> decorators,
                                     int flags) {
        super(context, c, medatorFactory, viewDescriptions, decorators, flags);
    }

    /**
     * Only delegates to the base class, so decoration behaves exactly as in SCBoardCursorAdapter.
     */
    @Override
    protected IDecorator<IBoardListItemBaseController<?>> onCreateDecorator(IBoardListItemBaseController<? extends IBoardListItemBaseViewHolder> controller) {
        return super.onCreateDecorator(controller);
    }

    @Override
    protected View onInflateView(LayoutInflater inflater, Cursor cursor, SCBoardEventData data, ViewGroup parent) {
        // The view type comes from the base adapter for the cursor's current row.
        final int type = getItemViewType(cursor);

        // every supported item view type uses the same overview layout
        int layout;
        // Types 2 to 5 are accepted. Any other value, such as 0 or 1, throws, so a new item type
        // needs a case here.
        switch (type) {
            case 2:
            case 3:
            case 4:
            case 5:
                layout = R.layout.app_chatoverview_list_item;
                break;
            default:
                throw new RuntimeException("unknown type: " + type);
        }
        // attachToRoot is false, so the row is returned without being added to parent.
        return inflater.inflate(layout, parent, false);
    }

}
