package com.nortaren.weatherclear.view;

class ExpandTextRunnable implements Runnable {
    final ExpandTextView view;
    final CharSequence text;

    ExpandTextRunnable(ExpandTextView view, CharSequence text) {
        super();
        this.view = view;
        this.text = text;
    }

    public void run() {
        this.view.contentText.setText(this.text);
        // The limit is applied only after setText, because the line count is known only then; 0
        // means no limit, as in ExpandTextView.init.
        if(this.view.maxLines > 0 && this.view.contentText.getLineCount() > this.view.maxLines) {
            this.view.contentText.setMaxLines(this.view.maxLines);
        }
    }
}
