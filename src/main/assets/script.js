// Called by the onclick attributes PostFragment adds to the post content; "Android" is
// WebAppInterface.
function imageClicked(i) {
    Android.imageClicked(i);
}

function siteUrlClicked(url) {
    Android.siteUrlClicked(url);
}
