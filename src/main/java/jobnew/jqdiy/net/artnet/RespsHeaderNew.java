package jobnew.jqdiy.net.artnet;

import jobnew.jqdiy.net.RespsHeader;

/**
 * Header of every answer of the back end: {ret, err[], msg[]}. A call went well when ret is SUCCESS.
 * The same header as {@link RespsHeader}, under the name the ApiConfigNew answers use.
 */
public class RespsHeaderNew extends RespsHeader {
}
