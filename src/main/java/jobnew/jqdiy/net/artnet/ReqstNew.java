package jobnew.jqdiy.net.artnet;

import jobnew.jqdiy.net.Reqst;

/**
 * Request body of the ApiConfigNew calls: {info, data}. The same body as {@link Reqst} (its var stays unset,
 * and so is left out of the JSON), under the name the ApiConfigNew calls use.
 */
public class ReqstNew<T> extends Reqst<T> {
}
