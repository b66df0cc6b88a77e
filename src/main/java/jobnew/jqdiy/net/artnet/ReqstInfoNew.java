package jobnew.jqdiy.net.artnet;

import jobnew.jqdiy.net.ReqstInfo;

/**
 * The info part of a request body: the id of the user who sends it. The same info as {@link ReqstInfo}
 * (its other fields stay unset, and so are left out of the JSON), under the name the ApiConfigNew calls use.
 */
public class ReqstInfoNew extends ReqstInfo {
}
