/* HtmlPrefs.js: run in a page before the reader sets its theme colours or font (Theme): the text
   keeps the size the reader sets, and long words wrap within the page. */
(function (s) { s.webkitTextSizeAdjust = 'none'; s.wordWrap = 'break-word'; })(document.documentElement.style);
