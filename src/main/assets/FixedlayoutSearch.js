/*
 * FixedlayoutSearch.js: the search of a fixed-layout book. TechmaxActivity loads the book's pages
 * one by one with this script; once a page has loaded, it asks window.interface.getSearchText()
 * for the text, hands each place of the page's text that holds it (case ignored) to
 * addToSearchList (the found text in bold, with some of the text around it) and then calls
 * chapterSearchCompleted(), which moves the search to the next page.
 */
function aelEscape(s) {
	return s.replace(/&/g, '&amp;').replace(/</g, '&lt;').replace(/>/g, '&gt;');
}

window.addEventListener('load', function () {
	var I = window['interface'];
	try {
		var q = I.getSearchText().replace(/\s+/g, ' ').trim().toLowerCase(), b = document.body.cloneNode(true),
			skip = b.querySelectorAll('script,style');
		for (var k = 0; k < skip.length; k++) skip[k].parentNode.removeChild(skip[k]);
		var t = b.textContent.replace(/\s+/g, ' '), l = t.toLowerCase(), i = q ? l.indexOf(q) : -1;
		while (i >= 0) {
			I.addToSearchList(aelEscape(t.substring(Math.max(0, i - 40), i)) + '<b>' + aelEscape(t.substr(i, q.length)) + '</b>'
					+ aelEscape(t.substr(i + q.length, 40)));
			i = l.indexOf(q, i + q.length);
		}
	} finally {
		I.chapterSearchCompleted();
	}
});
