/*
 * Shows a chat screen with a message input; its list is filled from three fixed sample texts
 * rather than stored messages. newInstance puts the chat id into the arguments, onCreate reads it
 * back, and getTitles uses it to look up the name shown as the title. Touching the list or pausing
 * the fragment clears focus from the input and hides the soft keyboard.
 */
package fr.brinerex.cocutcore.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import fr.brinerex.cocutcore.R;
import fr.brinerex.cocutcore.common.BrinerexFragment;
import fr.brinerex.cocutcore.common.MainActivity;
import fr.brinerex.cocutcore.interfaces.TitleInterface;
import fr.brinerex.cocutcore.managers.ProInfosManager;

public class ChatFragment extends BrinerexFragment {

    /**
     * Null when the fragment is created without arguments, and getTitles then returns null.
     */
    private String chatId;
    /**
     * The adapter cycles through these three texts by row index.
     */
    private String[]text = {"Bonjour Julie D,\nJe souhaite faire une coloration, j'aimerai savoir si tu peux me faire une couleur rouge ?", "Bonjour ! Bien sûr, par contre peux-tu me dire ta couleur de cheveux actuelle ?", "C'est très important pour la pose..."};
    private ListView listView;
    private EditText message;


    public ChatFragment() {
    }


    public static ChatFragment newInstance(String chatId) {
        ChatFragment fragment = new ChatFragment();
        Bundle args = new Bundle();
        args.putString("chatId", chatId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            chatId = getArguments().getString("chatId");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        _mView = inflater.inflate(R.layout.fragment_chat, container, false);
        // Kept because the adapter's getView inflates rows through _mLayoutInflater.
        _mLayoutInflater = inflater;
        _mContext = getContext();


        listView = _mView.findViewById(R.id.chat_listView);
        listView.setEmptyView(_mView.findViewById(R.id.chat_empty));
        // The adapter field is initialised at construction, before onCreateView runs, so it is
        // already set here.
        listView.setAdapter(adapter);

        message = _mView.findViewById(R.id.chat_message);

        listView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                closeKeyboard();
                // Returning false leaves the touch unconsumed, so the list still scrolls after the
                // keyboard closes.
                return false;
            }
        });

        return _mView;
    }

    private BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            // The count is fixed at 30, so the three texts repeat ten times.
            return 30;
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public int getItemViewType(int position) {
            // Rows 0, 3, 6 and so on are type 0 and use the right-aligned layout. Row 4 gives 4 %
            // 3 = 1, which is type 1.
            return position % 3 == 0 ? 0 : 1;
        }

        @Override
        public int getViewTypeCount() {
            // This must equal the number of distinct values getItemViewType returns, so each
            // recycled view comes back with the layout of its row type.
            return 2;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder holder;

            // Inflates only when there is no recycled view. Because view types are declared, any
            // recycled view already has the layout matching this row's type.
            if(view == null) {

                if(getItemViewType(i) == 0)
                    view = _mLayoutInflater.inflate(R.layout.fragment_chat_right, viewGroup, false);
                else
                    view = _mLayoutInflater.inflate(R.layout.fragment_chat_left, viewGroup, false);

                holder = new ViewHolder();
                holder.textView = view.findViewById(R.id.chat_item_text);
                holder.date = view.findViewById(R.id.chat_item_date);

                view.setTag(holder);
            }
            else {
                holder = (ViewHolder) view.getTag();
            }

            // The date appears under the same condition as view type 0, so only right-aligned rows
            // show it.
            holder.date.setVisibility(i % 3 == 0 ? View.VISIBLE : View.GONE);
            holder.textView.setText(text[i % 3]);

            return view;
        }

        class ViewHolder{
            private TextView textView, date;
        }
    };

    public void closeKeyboard() {
        message.clearFocus();
        InputMethodManager imm = (InputMethodManager) MainActivity.getInstance().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(message.getWindowToken(), 0);
    }

    @Override
    public TitleInterface.Titles getTitles() {
        // The title is the name looked up for chatId, and the subtitle is the Chat string.
        return chatId != null ? new TitleInterface.Titles(ProInfosManager.getInstance().getItem(chatId).getName(), getString(R.string.Chat), null) : null;
    }

    @Override
    public boolean hasToGoBack() {
        return false;
    }

    @Override
    public void goBack() {

    }

    @Override
    public void onPause() {
        super.onPause();
        // Hides the keyboard on pause, so it does not stay open once the fragment is no longer in
        // front.
        closeKeyboard();
    }
}
