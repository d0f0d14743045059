/*
 * Widgets of the caller panels (call screen and full details).
 *
 * SocialWidgetPanel.loadWidgetDeclarations reads the declaration line below: the marker, then the
 * location (address, presocial or postsocial), the widget name and its flags (scrollable,
 * has-subwidgets, animate-to-state). For each declared widget the panel shows, the Java
 * side evaluates <name>_do(contact, context, extended): contact is the caller (DTOContact as JSON),
 * context carries the transactionID the answer is sent back under through "jswidget".
 *
 * @declarewidget presocial callerrow
 */

function callerrow_escape(text) {
	return String(text).replace(/&/g, "&amp;").replace(/</g, "&lt;").replace(/>/g, "&gt;").replace(/"/g, "&quot;");
}

/*
 * One row: the caller's name and a link that calls the caller's number (cmn-tel:). Without a
 * number the link is left empty, and the row only shows the name.
 */
function callerrow_do(contact, context, extended) {
	var name = contact._fullName || contact._name || "";
	var phone = contact._tel || "";
	var shown = contact._displayNumber || phone;

	var html = "<html><head><style>"
		+ "body {%default_background_css_style%} "
		+ "body { font-family: {%default_font_family%}; font-size: {%default_font_size_points%}pt; }"
		+ "</style></head><body>"
		+ "<div>" + callerrow_escape(name) + "</div>"
		+ "<a href=\"cmn-tel:" + encodeURIComponent(phone) + "\">" + callerrow_escape(shown) + "</a>"
		+ "</body></html>";

	jswidget.sendHTML(context.transactionID, html);
}
