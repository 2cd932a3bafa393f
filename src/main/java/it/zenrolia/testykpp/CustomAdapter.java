/*
 * Shows a list of QuestionItem values in an Android list, one row per item with a status line,
 * question text, an image and five answer buttons. The adapter keeps the caller's list itself
 * rather than a copy, so its count and rows follow that list's current contents. getView inflates
 * custom_row only when no recycled row is handed in, stores the row's child views in a ViewHolder
 * set as the row's tag, and then fills every text, image and color from the item at that position.
 */
package it.zenrolia.testykpp;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

class  CustomAdapter extends BaseAdapter {
    private final ArrayList<QuestionItem> listData;
    private final LayoutInflater layoutinflater;

    public CustomAdapter(Context context, ArrayList<QuestionItem> listData) {
        this.listData = listData;
        layoutinflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return listData.size();
    }

    @Override
    public Object getItem(int position) {
        return listData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an item's id changes whenever items before it are
        // added or removed.
        return position;
    }

    /**
     * Keeps the row's child views after the first lookup so findViewById runs only when a row is
     * first inflated, not each time a recycled row is shown again.
     */
    static class ViewHolder {
        TextView status;
        TextView questionView;
        ImageView question_image;
        Button btn_a;
        Button btn_b;
        Button btn_c;
        Button btn_d;
        Button btn_e;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A null convertView means there is no row to reuse; any other value was built by this
        // method earlier, so its tag is always a ViewHolder.
        if (convertView == null) {
            convertView = layoutinflater.inflate(R.layout.custom_row, null);
            holder = new ViewHolder();
            holder.status = convertView.findViewById(R.id.tv_status);
            holder.questionView = convertView.findViewById(R.id.tv_question);
            holder.btn_a = convertView.findViewById(R.id.btn_a);
            holder.btn_b = convertView.findViewById(R.id.btn_b);
            holder.btn_c = convertView.findViewById(R.id.btn_c);
            holder.btn_d = convertView.findViewById(R.id.btn_d);
            holder.btn_e = convertView.findViewById(R.id.btn_e);
            holder.question_image = convertView.findViewById(R.id.question_image);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Every text, image and color is set on each call because a recycled row still shows the
        // values of the item it displayed before; leaving one out would show that older item's
        // value.
        holder.status.setText(listData.get(position).getStatus());
        holder.questionView.setText(listData.get(position).getQuestion());
        holder.question_image.setImageDrawable(listData.get(position).getQuestionImage());
        holder.btn_a.setText(listData.get(position).getA());
        holder.btn_b.setText(listData.get(position).getB());
        holder.btn_c.setText(listData.get(position).getC());
        holder.btn_d.setText(listData.get(position).getD());
        holder.btn_e.setText(listData.get(position).getE());
        holder.btn_a.setBackgroundColor(listData.get(position).getColorA());
        holder.btn_b.setBackgroundColor(listData.get(position).getColorB());
        holder.btn_c.setBackgroundColor(listData.get(position).getColorC());
        holder.btn_d.setBackgroundColor(listData.get(position).getColorD());
        holder.btn_e.setBackgroundColor(listData.get(position).getColorE());
        holder.status.setTextColor(listData.get(position).getColorStatus());
        holder.btn_a.setTextColor(listData.get(position).getColorTextA());
        holder.btn_b.setTextColor(listData.get(position).getColorTextB());
        holder.btn_c.setTextColor(listData.get(position).getColorTextC());
        holder.btn_d.setTextColor(listData.get(position).getColorTextD());
        holder.btn_e.setTextColor(listData.get(position).getColorTextE());

        return convertView;
    }
}
