package com.nortaren.weatherclear.holder;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.nortaren.weatherclear.callback.CodeCallback;

public abstract class CardViewHolder extends RecyclerView.ViewHolder {
    /**
     * This holds the callback set through setCardData. release may clear it.
     */
    public CodeCallback cardData;
    public CardViewHolder(@NonNull View itemView) {
        super(itemView);
    }

    public void setCardData(CodeCallback cardData){
        this.cardData = cardData;
    }

    /**
     * Subclasses free card resources here when the holder is dropped.
     */
    public abstract void release();
}
