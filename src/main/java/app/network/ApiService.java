package app.network;

import fa.b_2;

import ha.a_2;
import ha.f_2;
import ha.o_2;
import ha.t_2;
import ha.w_2;
import ha.y_2;

import m9.g0_2;

public interface ApiService {
    /**
     * Submit encrypted json data to the api endpoint
     */
    @o_2
    b_2<g0_2> submitForm(@a_2 String data, @y_2 String url, @t_2("l") String lang);

    /**
     * Fetch the url
     */
    @f_2
    @w_2
    b_2<g0_2> fetchUrl(@y_2 String url);
}
